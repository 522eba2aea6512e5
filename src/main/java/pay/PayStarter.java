/*
 * Reaches the googleSdk instance through SdkManager's sdkManager2 field and initializes it with
 * the given activity.
 */
package pay;

import android.app.Activity;

import app.sdk.SdkManager;

/**
 * Starts the Google store SDK, which the other channels' start leaves out, when the SDK starts and
 * again before each payment.
 */
public class PayStarter {
    public static void start(Activity activity) {
        SdkManager.getInstance().sdkManager2.googleSdk.init(activity);
    }
}
