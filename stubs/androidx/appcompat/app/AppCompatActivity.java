/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the served AAR needs Android's resource
 * merging, which this Maven build lacks. It is the framework Activity, plus the one hook the
 * PermissionX stand-in needs to hear the answer to its permission request.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Plain Activity here; AppCompat's extends FragmentActivity and applies AppCompat theming.
 */
public class AppCompatActivity extends Activity {

    /** Run once when the next permission answer arrives (set by the PermissionX stand-in). */
    public Runnable onPermissionsAnswered;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable answered = onPermissionsAnswered;
        onPermissionsAnswered = null;
        if (answered != null) {
            answered.run();
        }
    }
}
