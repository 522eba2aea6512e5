/*
 * Declares login and login-status checks, each reporting its outcome through a ResultCallback.
 */
package app.sdk.api;

import android.app.Activity;

public interface AccountSdk extends BaseSdk {

    void login(Activity activity, ResultCallback loginListener);

    void isLogged(Activity activity, ResultCallback listener);

}
