/*
 * Finishes the guest login started by AutoLoginPage.loginWithoutPassword. Unless the page was
 * cancelled, a null reply or bad JSON switches account. Code 0 runs performLogin as type 9; on
 * success it reports success 1 s later and asks for the user's binds. Any other code shows the
 * server's message and reports failure.
 */
package ald.login;

import android.app.Activity;

import com.cybenia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpCallback;

class LoginCallback implements HttpCallback {
     final AutoLoginPage page;
     final Activity activity;

    LoginCallback(AutoLoginPage autoLoginPage, Activity activity) {
        page = autoLoginPage;
        this.activity = activity;
    }

    public void onFinish(String response) {
        if (page.cancelled) {
            return;
        }
        if (response == null) {
            page.switchAccount(page.activity);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 0) {
                // Username and password are null because a guest login has none, so performLogin
                // has only the reply to work from.
                boolean loggedIn = page.performLogin(9, true, null,
                        null, response, page.clickListener);
                if (!loggedIn) {
                    page.switchAccount(page.activity);
                    page.loginCallback.onLoginFailure(0);
                } else {
                    page.contentView.postDelayed(new LoginSuccessTask(this), 1000);
                    // user_id comes from the decrypted reply, while code was read from the raw
                    // JSON.
                    String userId = new JSONObject(ApiClient.getInstance().decryptResponse(response)).optString("user_id");
                    ApiClient.getInstance().fetchBinds(userId, new BindCallback(this));
                }
            } else {
                String msg = json.optString("msg");
                activity.runOnUiThread(new ShowMessageTask(this, msg));
            }
        } catch (JSONException e) {
            page.switchAccount(page.activity);
            e.printStackTrace();
        }
    }
}
