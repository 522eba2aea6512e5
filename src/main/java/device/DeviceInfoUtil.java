/*
 * Each getter reads the system or Build fields afresh, except the installation id, which is kept
 * in preferences.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cybenia.api.ApiClient;

import java.util.Locale;
import java.util.UUID;

import util.PrefsUtil;

/**
 * What the SDK tells its server about the device. An id the system withholds is "".
 */
public class DeviceInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // A missing phone permission or telephony service throws a RuntimeException here,
            // which is caught and gives "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The advertising id comes from Google Play services, which this SDK does not bundle. */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getAdId(Context context) {
        // Same value as getGaid, so always "".
        return getGaid(context);
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or permission ends in the catch below and gives "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getScreenResolution(Context context) {
        return ApiClient.getScreenSize(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** An id made once for this installation and kept. */
    public static String getUtma(Context context) {
        // The first call makes a random UUID and stores it under "ald_utma". Later calls return
        // that same id until the app's data is cleared.
        String id = PrefsUtil.prefs(context).getString("ald_utma", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PrefsUtil.put(context, "ald_utma", id);
        }
        return id;
    }

    public static String getCustomerId(Context context) {
        // The customer id is the installation id.
        return getUtma(context);
    }

    public static boolean isSimulator(Context context) {
        // Any one of these emulator markers in the fingerprint, model or hardware makes the result
        // true. A device that matches none reports false.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
