/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader): the served AAR downloads inside a
 * bound Service that Robolectric does not start. This one downloads with OkHttp on its own thread
 * and, like the library, calls the listener back on the main thread. Called members only.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();
    private static Context context;

    public static void setup(Context context) {
        // Kept only for the getImpl check; nothing binds a download service as the library does.
        FileDownloader.context = context.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        if (context == null) {
            throw new IllegalStateException("call FileDownloader.setup first");
        }
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
