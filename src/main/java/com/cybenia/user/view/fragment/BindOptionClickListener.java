/*
 * Handles a tap on a third-party bind item. Nothing happens beyond a toast until the agreement box
 * is checked. After that it asks the SDK whether the user is already logged in, and
 * IsLoggedCallback continues the flow with this listener's fragment and SDK.
 */
package com.cybenia.user.view.fragment;

import android.content.Context;
import android.view.View;

import util.ResourceUtil;
import util.ToastUtil;

import app.sdk.api.AccountSdk;

class BindOptionClickListener implements View.OnClickListener {
    final AccountBindMainFragment fragment;
    final Context context;
    final AccountSdk sdk;

    BindOptionClickListener(AccountBindMainFragment fragment, Context context, AccountSdk accountSdk) {
        this.fragment = fragment;
        this.context = context;
        this.sdk = accountSdk;
    }

    @Override
    public void onClick(View v) {

        if (!fragment.agreeCheckBox.isChecked()) {
            String msg = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"));
            msg = msg + context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.show(context.getApplicationContext(), msg);
            return;
        }
        sdk.isLogged(fragment.activity, new IsLoggedCallback(this));


    }
}
