/*
 * Receives a download's progress counts against its total, then the file path on success or the
 * throwable that ended it.
 */
package com.ld.sdk.internal;

public interface LDDownloadCallback {
    void onProgress(long current, long total);

    /**
     * @param alreadyExisted false when the file was downloaded now, true when it was already there
     */
    void onSuccess(boolean alreadyExisted, String filePath);

    void onError(Throwable throwable);
}
