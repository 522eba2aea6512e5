/*
 * Sits between postRequest and the caller's callback on the main thread: for URLs containing
 * notify it reports a non-zero code through reportEvent, then passes the raw result on unchanged.
 */
package com.cybenia.api;

import http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ServerResponseCallback implements HttpCallback {
    final ApiClient apiClient;
    final HttpCallback callback;
    final String url;

    ServerResponseCallback(ApiClient apiClient, String url, HttpCallback callback) {
        this.apiClient = apiClient;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFinish(String result) {
        if (url.contains("notify")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") != 0) {
                    ApiClient.getInstance().reportEvent("oversea_sdk_httpPost", "received_request", url, String.valueOf(jsonObject.optInt("code")), new ResponseLogCallback(this));
                }
            } catch (JSONException e) {
            }
        }
        // Runs whether or not the result parsed as JSON, because the parse error above is
        // swallowed.
        callback.onFinish(result);
    }
}
