/*
 * Answers whether saving to the gallery may go ahead. On API 30 and above the permission check is
 * skipped entirely by the short-circuit.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether a picture may be saved to the gallery: from Android 11 the MediaStore needs no
 * permission, before it writing storage does.
 */
public class PermissionUtil {
    public static boolean hasStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
