/*
 * Receives the SDK login result: a code-0 result goes through checkLoginResult to start binding,
 * and any other result shows its msg as a toast on the fragment's activity.
 */
package com.cybenia.user.view.fragment;

import app.model.ResultInfo;

import util.ToastUtil;

import app.sdk.api.ResultCallback;

class LoginResultCallback implements ResultCallback {
    final IsLoggedCallback isLogged;

    LoginResultCallback(IsLoggedCallback isLogged) {
        this.isLogged = isLogged;
    }


    @Override
    public void onResult(ResultInfo result) {
        if (!AccountBindMainFragment.checkLoginResult(isLogged.listener.fragment, result)) {
            ToastUtil.show(isLogged.listener.fragment.activity, result.msg);
        }
    }
}
