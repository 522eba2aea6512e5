/*
 * Stand-in for FileDownloader's FileDownloadSampleListener (see FileDownloader.java): the
 * callbacks that the code overrides, each empty by default, called on the main thread.
 */
package com.liulishuo.filedownloader;

/**
 * Lacks the library's pending, paused, warn callbacks.
 */
public abstract class FileDownloadSampleListener {
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }
}
