/*
 * Adds login and payment that take caller-built data objects, plus a hook that receives the
 * Application instance.
 */
package app.sdk.api;

import android.app.Activity;
import android.app.Application;

public interface AccountSocialSdk extends BaseSdk, AccountSdk {

    void loginWithData(Activity activity, Object json, String loginId, ResultCallback listener);

    void payWithData(Activity activity, Object payinfo, ResultCallback listener);

    void attachApplication(Application app);

}
