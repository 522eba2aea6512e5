/*
 * Base contract that every SDK interface here extends: initialisation with an Activity, payment by
 * type and order JSON, name and availability queries, and forwarding of activity results.
 */
package app.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface BaseSdk {


    void init(Activity activity);

    void pay(Activity activity, String payType, String orderJson, ResultCallback callback);

    String getSDKName();

    boolean exist();

    void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback);

    void goAsodesk(Activity context);
}
