/*
 * Receives the SDK's isLogged answer for a saved third-party session. Code 0 parses data for mode,
 * open_id and token and passes them to loginThirdParty. Any other code, bad JSON, or a mode that
 * is not a number falls back to switchAccount.
 */
package ald.login;

import com.cybenia.common.util.futils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.api.ResultCallback;
import app.model.ResultInfo;

class ModeCallback implements ResultCallback {
    final AutoLoginCheck check;

    ModeCallback(AutoLoginCheck autoLoginCheck) {
        check = autoLoginCheck;

    }

    @Override
    public void onResult(ResultInfo info) {
        if (info.code == 0) {
            try {
                JSONObject json = new JSONObject(info.data);
                String mode = json.optString("mode");
                String userId = json.optString("open_id");
                String token = json.optString("token");
                FLogger.d("登录mode: " + mode + " personId:" + userId);
                // An empty or non-numeric mode makes parseInt throw NumberFormatException, which
                // is caught below.
                check.page.loginThirdParty(check.activity, Integer.parseInt(mode), userId, token);
            } catch (JSONException | NumberFormatException e) {
                check.page.switchAccount(check.activity);
                e.printStackTrace();
            }
        } else {
            check.page.switchAccount(check.activity);
        }
    }
}
