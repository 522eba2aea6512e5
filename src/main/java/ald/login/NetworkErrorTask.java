/*
 * Runs on the UI thread when a third-party login reply is empty. It shows a network error toast
 * and reports failure code 0.
 */
package ald.login;

import util.ToastUtil;

class NetworkErrorTask implements Runnable {
    final ThirdPartyCallback thirdParty;

    NetworkErrorTask(ThirdPartyCallback thirdPartyCallback) {
        thirdParty = thirdPartyCallback;
    }

    @Override
    public void run() {
        ToastUtil.show(thirdParty.activity, "網絡異常，請檢查");
        thirdParty.page.loginCallback.onLoginFailure(0);
    }
}
