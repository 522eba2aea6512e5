/*
 * Last step of the SDK login path started by FastLoginCallback: a result the login view cannot use
 * is shown to the user as the result's message, with no further retry.
 */
package ald.login;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;
import util.ToastUtil;

class FastLoginRetryCallback implements ResultCallback {
    final FastLoginCallback listener;

    FastLoginRetryCallback(FastLoginCallback fastLoginCallback) {
        this.listener = fastLoginCallback;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!listener.clickListener.loginView.handleFastLoginResult(listener.clickListener.activity, result)) {
            ToastUtil.show(listener.clickListener.activity, result.msg);
        }
    }
}
