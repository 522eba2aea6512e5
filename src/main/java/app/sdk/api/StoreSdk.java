/*
 * Store contract with review and app-store calls, plus a payment that reports through a
 * PayCallback.
 */
package app.sdk.api;

import android.app.Activity;

public interface StoreSdk extends BaseSdk, AccountSdk {

    void review(boolean show, Activity context);

    void transferToAppStore(Activity context);

    void payWithCallBack(Activity activity, String orderJson, PayCallback callback);

}
