/*
 * Handles the SDK's logged-in answer: a code-0 result is bound at once through checkLoginResult.
 * Otherwise it stores a LoginResultCallback on the fragment, so onActivityResult can forward to
 * it, and starts the SDK login.
 */
package com.cybenia.user.view.fragment;

import app.model.ResultInfo;

import app.sdk.api.ResultCallback;

class IsLoggedCallback implements ResultCallback {
    final BindOptionClickListener listener;

    IsLoggedCallback(BindOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!AccountBindMainFragment.checkLoginResult(listener.fragment, result)) {
            listener.fragment.resultCallback = new LoginResultCallback(this);
            listener.sdk.login(listener.fragment.activity, listener.fragment.resultCallback);
        }
    }
}
