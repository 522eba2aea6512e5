/*
 * Every getter funnels into getMetaData, which reads the manifest's meta-data anew on each call.
 * The named getters return "" for an absent key.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings: the &lt;meta-data&gt; entries of its manifest.
 */
public class ChannelUtil {

    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data entries at all.
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf lets non-string entries through, so a number 123 returns "123" and a
            // boolean true returns "true".
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * Same lookup as getMetaData.
     */
    public static String getConfigValue(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    /**
     * Same lookup as getMetaData.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "CHANNEL_ID", "");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "APP_ID", "");
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "GAME_ID", "");
    }
}
