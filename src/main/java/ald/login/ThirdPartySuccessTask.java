/*
 * Posted 1 s after a successful third-party login; it reports success and then tries the silent
 * login for channel "338".
 */
package ald.login;

class ThirdPartySuccessTask implements Runnable {
    final ThirdPartyCallback thirdParty;

    ThirdPartySuccessTask(ThirdPartyCallback thirdPartyCallback) {
        thirdParty = thirdPartyCallback;
    }

    @Override
    public void run() {
        thirdParty.page.loginCallback.onLoginSuccess();
        thirdParty.page.loginWith338Sdk(thirdParty.activity);
    }
}
