/*
 * Both values are read from the PackageManager on each call.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The game's version name and label.
 */
public class AppInfoUtil {

    public static String getGameVersion(Context context) {
        try {
            // versionName may itself be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getGameName(Context context) {
        // String.valueOf keeps the result non-null even if the label is null.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
