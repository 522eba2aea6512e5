/*
 * Click handler for an SDK login entry on the main login view: it records the click for the chosen
 * SDK, then either shows a privacy reminder or asks the SDK whether a user is already logged in,
 * continuing in FastLoginCallback.
 */
package ald.login;

import android.app.Activity;
import android.view.View;

import app.sdk.api.AccountSdk;
import util.ResourceUtil;
import util.ToastUtil;

/**
 * 点击事件的监听
 */
class FastLoginClickListener implements View.OnClickListener {
    final LoginMainView loginView;
    // 第三方的通道分装
    final AccountSdk accountSdk;
    final Activity activity;

    FastLoginClickListener(LoginMainView loginView, AccountSdk accountSdk, Activity activity) {
        this.loginView = loginView;
        this.accountSdk = accountSdk;

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 统计点击的登录渠道
        loginView.trackPlatformClick(accountSdk);
        // With the privacy box unchecked nothing reaches the SDK; the toast joins the two string
        // resources into one message.
        if (!loginView.privacyCheckBox.isChecked()) {
            String privacyString = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_pleas_check"));
            String privacyStringsplit = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_privacy_policy"));
            privacyString += privacyStringsplit;
            ToastUtil.show(activity.getApplicationContext(), privacyString);
        } else {
            accountSdk.isLogged(activity, new FastLoginCallback(this));
        }
    }
}
