/*
 * Handles the answer of an account SDK's logged-in check: when the login view rejects it, the
 * SDK's full login is started with a retry callback.
 */
package ald.login;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;

class FastLoginCallback implements ResultCallback {
    final FastLoginClickListener clickListener;

    FastLoginCallback(FastLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!clickListener.loginView.handleFastLoginResult(clickListener.activity, result)) {
            FastLoginRetryCallback fastLogin = new FastLoginRetryCallback(this);
            // Saved before login starts so LoginMainView.onActivityResult can hand the activity
            // result to this SDK and callback.
            clickListener.loginView.pendingPlatform = clickListener.accountSdk;
            clickListener.loginView.pendingResultCallback = fastLogin;
            clickListener.accountSdk.login(clickListener.activity, fastLogin);

        }
    }

}
