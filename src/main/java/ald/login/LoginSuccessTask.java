/*
 * Posted 1 s after a successful guest login; it reports success to the login activity and then
 * tries the channel's silent login.
 */
package ald.login;

class LoginSuccessTask implements Runnable {
    final LoginCallback callback;

    LoginSuccessTask(LoginCallback loginCallback) {
        callback = loginCallback;
    }

    @Override
    public void run() {
        callback.page.loginCallback.onLoginSuccess();
        callback.page.loginWith338Sdk(callback.activity);
    }
}
