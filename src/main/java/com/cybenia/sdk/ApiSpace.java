/*
 * Fetches start-up configuration through ApiClient and copies it into the shared AppConfig and
 * into apiUrl. Success sets isInit and runs the caller's IBack. Failure reports
 * onInitFinished(false) to the game and skips the IBack.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.util.futils.FLogger;

import app.model.AppConfig;

import org.json.JSONObject;

/**
 * The SDK's start-up data from the server.
 */
public class ApiSpace {
    private static final ApiSpace instance = new ApiSpace();

    public boolean isInit;
    /** The base URL of the pay server, from init/index. */
    public String apiUrl;
    /**
     * This is the AppConfig singleton itself, so values written here are what
     * AppConfig.getInstance() returns.
     */
    public AppConfig initResultInfo = AppConfig.getInstance();

    public static ApiSpace getInstance() {
        return instance;
    }

    /**
     * Asks init/index for the configuration, fills AppConfig and apiUrl, marks the SDK initialised
     * and calls back. A failed request or reply tells the game that init failed.
     */
    public void getInitData(Activity activity, IBack back) {
        ApiClient.getInstance().initialize(result -> {
            try {
                // The reply is decrypted and parsed before any field is written, so a bad reply
                // leaves the old configuration untouched.
                JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                AppConfig config = initResultInfo;
                // optString and optInt give "" and 0 for missing keys, so a partial reply still
                // counts as success.
                config.agreementUrl = data.optString("agreement_url");
                config.agreementTitle = data.optString("agreement_title");
                config.agreementContent = data.optString("agreement_content");
                config.privacyUrl = data.optString("privacy_url");
                config.imageUrl = data.optString("image_url");
                config.webPayBaseUrl = data.optString("web_pay_url");
                config.customerServiceUrl = data.optString("customer_service_url");
                config.reviewStatus = data.optInt("review_status");
                // Only the value 1 turns the float window on; 0, 2 or a missing key leave it off.
                config.floatWindowEnabled = data.optInt("float_window") == 1;
                apiUrl = data.optString("api_url");
                isInit = true;
            } catch (Exception e) {
                FLogger.d("init failed: " + result);
                GameSdkImpl.getInstance().mSdkCallback.onInitFinished(false);
                return;
            }
            // This call sits outside the try, so an exception thrown by the callback is not
            // reported as an init failure.
            back.callBack();
        });
    }
}
