/*
 * Receives the result of the third-party login started by LoginResultCallback. A code 0 result
 * goes on to the server login through handleLoginResult; any other result is shown as a toast with
 * its msg.
 */
package com.cybenia.user.view.activity;

import app.model.ResultInfo;
import app.sdk.api.ResultCallback;

import util.ToastUtil;

class ThirdPartyLoginCallback implements ResultCallback {
    final LoginResultCallback resultCallback;


    ThirdPartyLoginCallback(LoginResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResult(final ResultInfo resultInfo) {

        if (resultCallback.clickListener.switchActivity.handleLoginResult(resultInfo)) {
            return;
        }
        ToastUtil.show(resultCallback.clickListener.activity, resultInfo.msg);
    }
}
