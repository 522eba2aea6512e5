/*
 * Handles the server's reply to a third-party login sent by AutoLoginPage.loginThirdParty. Unless
 * the page was cancelled, an empty reply shows a network error. Code 0 runs performLogin with the
 * SDK mode as login type and reports success 1 s later. Other codes and bad JSON switch account.
 */
package ald.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.common.util.futils.FLogger;

import http.HttpCallback;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyCallback implements HttpCallback {
    final AutoLoginPage page;
    final Activity activity;
    final int mode;

    ThirdPartyCallback(AutoLoginPage autoLoginPage, Activity activity, int mode) {
        page = autoLoginPage;
        this.activity = activity;
        this.mode = mode;
    }

    public void onFinish(String response) {
        if (page.cancelled) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            activity.runOnUiThread(new NetworkErrorTask(this));
        } else {
            FLogger.d("第三方登录：" + response);
            try {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code");
                if (code == 0) {
                    // mode comes from ModeCallback and serves as the login type here.
                    boolean isLoginSuccess = page.performLogin(mode, true, null, null, response, page.clickListener);
                    if (isLoginSuccess) {
                        page.contentView.postDelayed(new ThirdPartySuccessTask(this), 1000);
                    }
                } else {
                    page.switchAccount(activity);
                    // Code 302 switches account without a toast or failure report. Any other
                    // non-zero code also shows the server's msg and reports failure code 0.
                    if (code != 302) {
                        activity.runOnUiThread(() -> ToastUtil.show(activity,json.optString("msg")));
                        page.loginCallback.onLoginFailure(0);
                    }
                }
            } catch (JSONException e) {
                page.switchAccount(activity);
                e.printStackTrace();
            }
        }
    }
}
