/*
 * All reads and writes go through one private preferences file. put picks the typed setter by the
 * value's runtime type.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class PrefsUtil {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ald_sdk", Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer or Boolean; any other value as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is passed to putString, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after put already sees the value.
        editor.apply();
    }

    public static int get(Context context, String key) {
        // Gives 0 when the key is absent; a key stored as another type makes getInt throw.
        return prefs(context).getInt(key, 0);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
