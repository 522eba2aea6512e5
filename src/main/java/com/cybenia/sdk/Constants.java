/*
 * Holds fixed relative server paths and the SDK version string.
 */
package com.cybenia.sdk;

/**
 * Server paths, resolved against the SDK_URL setting by crypto.UrlHelper.
 */
public class Constants {
    public static final String SDK_Version = "1.0.0";
    public static final String BASIC_GAMECENTER_URL = "gamecenter/";
    public static final String BASIC_WEB_PAY_URL = "webpay/";
    public static final String CUSTOMER_SERVICE_URL = "service/index";
    public static final String BASE_ALD_WX_API_URL = "log/event";
}
