/*
 * Logs the reply to the failure report that ApiClient.postRequest sends when a notify request gets
 * no answer.
 */
package com.cybenia.api;

import http.HttpCallback;

import android.util.Log;

class LogFailureCallback implements HttpCallback {
    final ApiClient apiClient;

    LogFailureCallback(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onFinish(String result) {
        Log.d("WX-httpPost---result", result);
    }
}
