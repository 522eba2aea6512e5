/*
 * Account SDK contract that also shows messages, handles review requests and sends the user to the
 * app store.
 */
package app.sdk.api;

import android.app.Activity;

public interface ExtendedStoreSdk extends BaseSdk, AccountSdk {

    void showMessage(Activity activity, String content);

    void review(boolean show, Activity context);

    void transferToAppStore(Activity context);


}
