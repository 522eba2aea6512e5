/*
 * Logs the reply to the report that ServerResponseCallback sends when a notify endpoint returns a
 * non-zero code.
 */
package com.cybenia.api;

import http.HttpCallback;

import android.util.Log;

class ResponseLogCallback implements HttpCallback {
    final ServerResponseCallback parent;

    ResponseLogCallback(ServerResponseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish(String result) {
        Log.d("WX-httpPost---result", result);
    }
}
