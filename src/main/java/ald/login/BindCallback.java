/*
 * Handles the reply to the bind lookup that LoginCallback starts after a guest login. Code 0 reads
 * the bind_arr list from the decrypted reply. Any other code shows the server's msg as a toast on
 * that LoginCallback's activity. A null reply or bad JSON is dropped.
 */
package ald.login;

import com.cybenia.api.ApiClient;

import http.HttpCallback;
import util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindCallback implements HttpCallback {
    final LoginCallback callback;

    BindCallback(LoginCallback loginCallback) {
        callback = loginCallback;
    }

    @Override
    public void onFinish(String result) {
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject json2 = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                JSONArray binds = json2.getJSONArray("bind_arr");
                String bindsList = binds.toString();
                if (bindsList.contains(String.valueOf(3)) && bindsList.contains(String.valueOf(4))) {
                    if (!bindsList.contains(String.valueOf(2))) {
                    }
                }
            } else {
                // Posted through runOnUiThread, so the toast shows on the UI thread whichever
                // thread delivers the reply.
                callback.activity.runOnUiThread(() -> ToastUtil.show(callback.activity,json.optString("msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
