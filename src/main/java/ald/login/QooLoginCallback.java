/*
 * Turns the 345 SDK's login result into a server login with mode 16, using the open_id and token
 * fields from the result's JSON data; a null data field is only logged.
 */
package ald.login;

import com.cybenia.common.util.futils.FLogger;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class QooLoginCallback implements ResultCallback {


    final FastQooClickListener listener;

    QooLoginCallback(FastQooClickListener qooClickListener) {
        this.listener = qooClickListener;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (result.data != null) {
            //打印的数据
            FLogger.i("qoo---login", String.valueOf(result));
            String personId;
            String token;

            try {
                JSONObject json = new JSONObject(result.data);
                // optString gives an empty string for a missing key, so absent fields still reach
                // serverLogin as empty values.
                personId = json.optString("open_id");
                token = json.optString("token");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            listener.loginView.serverLogin(listener.activity, 16, personId, token);

        } else {
            // 值为空
            FLogger.i("qoo---login为空");
        }

    }
}
