/*
 * Handles a tap on a third-party login button. If the agreement box on the owning
 * SwitchAccountActivity is checked, it asks the given AccountSdk whether a session already exists
 * and passes a LoginResultCallback that carries this listener. Otherwise it shows a toast built
 * from two string resources. Both callbacks later read the three fields.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.view.View;

import app.sdk.api.AccountSdk;

import util.ResourceUtil;
import util.ToastUtil;

class LoginClickListener implements View.OnClickListener {

    final SwitchAccountActivity switchActivity;
    final AccountSdk sdk;
    final Activity activity;


    LoginClickListener(SwitchAccountActivity switchActivity, Activity activity, AccountSdk sdk) {
        this.switchActivity = switchActivity;
        this.activity = activity;
        this.sdk = sdk;
    }

    @Override
    public void onClick(View view) {
        if (switchActivity.agreeCheckBox.isChecked()) {
            sdk.isLogged(activity, new LoginResultCallback(this));
        }
        else {
            String tips = activity.getResources().getString(
                ResourceUtil.getResId(activity.getApplicationContext(), "string",
                    "lp_pleas_check"))
                + activity.getResources().getString(
                    ResourceUtil.getResId(activity.getApplicationContext(),
                        "string", "lp_privacy_policy"));
            ToastUtil.show(activity.getApplicationContext(), tips);
        }
    }
}
