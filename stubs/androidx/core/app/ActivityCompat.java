/*
 * Stand-in for androidx.core's ActivityCompat (the served AAR needs Android's resource merging):
 * the framework's Activity.requestPermissions.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Skips androidx's API-level and empty-name checks.
        activity.requestPermissions(permissions, requestCode);
    }
}
