package com.ld.sdk.internal;

public interface LDDownloadCallback {
    void onProgress(long current, long total);

    /**
     * @param md5Different false when the file was downloaded now, true when it was already there
     */
    void onSuccess(boolean md5Different, String filePath);

    void onError(Throwable throwable);
}
