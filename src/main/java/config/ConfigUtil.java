/*
 * Reads a manifest meta-data value through ChannelUtil, falling back to "" when the key is
 * missing.
 */
package config;

import android.content.Context;

import util.ChannelUtil;

/**
 * A setting of the app, "" when it is absent.
 */
public class ConfigUtil {
    public static String getString(Context context, String key) {
        return ChannelUtil.getMetaData(context, key, "");
    }
}
