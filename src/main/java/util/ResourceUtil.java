/*
 * Every id lookup funnels into getResId, and the other id methods are plain aliases. getString
 * adds a fallback to ChannelUtil when no string resource has that name.
 */
package util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        // getIdentifier searches the app's own package and returns 0 when no resource matches the
        // name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    /**
     * The string resource of that name; without one, the setting of that name, else "".
     */
    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        // An id of 0 means there is no such string, so the ChannelUtil value is used, with "" as
        // its default.
        return id != 0 ? context.getString(id) : ChannelUtil.getConfigValue(context, name, "");
    }

    public static String getStringValue(Context context, String name) {
        return getString(context, name);
    }

    public static String getConfigValue(Context context, String name) {
        return getString(context, name);
    }
}
