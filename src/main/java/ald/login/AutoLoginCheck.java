/*
 * Runs two seconds after the auto-login page opens and picks how to sign in again from the saved
 * session's login type. A code known to StatusCodes goes through the SDK's isLogged check with a
 * ModeCallback, type 9 uses guest login, and any other type replays the saved username and
 * password.
 */
package ald.login;

import android.app.Activity;

import app.model.StatusCodes;
import app.sdk.AccountSession;
import app.sdk.SdkManager;

class AutoLoginCheck implements Runnable {

    final AutoLoginPage page;
    final Activity activity;

    AutoLoginCheck(AutoLoginPage autoLoginPage, Activity activity) {
        page = autoLoginPage;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns without sending anything if the page was already cancelled or no session is
        // saved.
        if (page.cancelled || AccountSession.getInstance().session == null) {
            return;
        }
        if (StatusCodes.getInstance().isKnownCode(AccountSession.getInstance().session.loginType)) {
            SdkManager.getInstance().sdkManager2.isLogged(activity, AccountSession.getInstance().session.loginType, new ModeCallback(this));
        } else if (AccountSession.getInstance().session.loginType == 9) {
            page.loginWithoutPassword(activity);
        } else {
            page.autoLogin();
        }
    }
}
