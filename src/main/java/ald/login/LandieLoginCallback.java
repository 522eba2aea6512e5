/*
 * Turns the 351 SDK's login result into a server login, reading the token from the result's JSON
 * data; a null data field is only logged.
 */
package ald.login;

import com.cybenia.common.util.futils.FLogger;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LandieLoginCallback implements ResultCallback {

    final LandieClickListener listener;

    LandieLoginCallback(LandieClickListener landieClickListener) {
        this.listener = landieClickListener;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (result.data != null) {
            String token;

            try {
                JSONObject json = new JSONObject(result.data);
                // optString gives an empty string when the key is missing, so a result without a
                // token still calls serverLogin.
                token = json.optString("token");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Only the token is read from this result, so it fills both the unique-id and the
            // token arguments.
            listener.loginView.serverLogin(listener.activity, 19, token, token);

        } else {
            // 值为空
            FLogger.i("landie---login为空");
        }

    }
}
