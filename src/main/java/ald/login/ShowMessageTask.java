/*
 * Runs on the UI thread when a guest login reply has a non-zero code. It shows the server's msg as
 * a toast and reports failure code 0.
 */
package ald.login;

import util.ToastUtil;

class ShowMessageTask implements Runnable {
     final LoginCallback callback;
     final String msg;

    ShowMessageTask(LoginCallback loginCallback, String msg) {
        callback = loginCallback;
        this.msg = msg;
    }

    @Override
    public void run() {
        ToastUtil.show(callback.activity, msg);
        callback.page.loginCallback.onLoginFailure(0);
    }
}
