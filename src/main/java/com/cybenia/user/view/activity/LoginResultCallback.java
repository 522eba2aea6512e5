/*
 * Receives the answer from AccountSdk.isLogged. A result that
 * SwitchAccountActivity.handleLoginResult accepts (code 0) ends here; any other result starts a
 * full login.
 */
package com.cybenia.user.view.activity;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;

class LoginResultCallback implements ResultCallback {
    final LoginClickListener clickListener;


    LoginResultCallback(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(final ResultInfo resultInfo) {
        if (clickListener.switchActivity.handleLoginResult(resultInfo)) {
            return;
        }
        ThirdPartyLoginCallback thirdPartyLoginCallback = new ThirdPartyLoginCallback(this);
        // The SDK and callback are stored on the activity before login starts, because its
        // onActivityResult forwards results only when both are set.
        clickListener.switchActivity.thirdSdk = clickListener. sdk;
        clickListener.switchActivity.currentCallback = thirdPartyLoginCallback;
        clickListener.sdk.login(clickListener.activity, thirdPartyLoginCallback);


    }
}
