/*
 * Reports whether an extra action succeeded or failed; no data is passed.
 */
package com.cybenia.common.callback;

public interface ExtendCallBack {
    void onSuccess();

    void onFailed();
}
