/*
 * Stand-in for FileDownloader's BaseDownloadTask (see FileDownloader.java): one download of a URL
 * to a path with OkHttp, retried as set, the listener called back on the main thread.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseDownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private String path;
    private boolean progressIgnored;
    private boolean forceReDownload;
    private int autoRetryTimes;
    private FileDownloadSampleListener listener;
    private Object tag;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setCallbackProgressIgnored() {
        progressIgnored = true;
        return this;
    }

    public BaseDownloadTask setForceReDownload(boolean force) {
        forceReDownload = force;
        return this;
    }

    public BaseDownloadTask setAutoRetryTimes(int times) {
        autoRetryTimes = times;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public int getId() {
        // A plain hashCode of url and path; the library hashes an MD5 of them, so ids differ.
        return (url + "|" + path).hashCode();
    }

    public String getPath() {
        return path;
    }

    /** Starts the download and returns its id. */
    public int start() {
        // A bare thread per task, with no shared queue or download service as in the library.
        new Thread(this::run, "FileDownloader-" + getId()).start();
        return getId();
    }

    private void run() {
        File target = new File(path);
        if (!forceReDownload && target.isFile()) {
            main.post(() -> listener.completed(this));
            return;
        }
        IOException error = null;
        for (int i = 0; i <= autoRetryTimes; i++) {
            try {
                // Each try starts again from byte zero; the library resumes from its temp file.
                download(target);
                main.post(() -> listener.completed(this));
                return;
            } catch (IOException e) {
                error = e;
            }
        }
        IOException failure = error;
        main.post(() -> listener.error(this, failure));
    }

    private void download(File target) throws IOException {
        File temp = new File(path + ".temp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            int total = (int) body.contentLength();
            int soFar = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (!progressIgnored) {
                        int done = soFar;
                        // Posted after every read; the library throttles its progress callbacks.
                        main.post(() -> listener.progress(this, done, total));
                    }
                }
            }
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }
}
