/*
 * Activates the SDK for this device by calling the API client's activateDevice, retrying every
 * second on the main looper while the network is down or the reply can't be parsed. getInstance
 * must be called first with an Activity; it stores that activity and builds sdkKey from the
 * package name plus channel id, and start then activates with the stored activity. The handler is
 * created lazily and shared by both retry paths.
 */
package activation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import http.HttpCallback;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;

import util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationManager {
    private static ActivationManager instance;

    private static Activity activity;

    static String sdkKey;

    private ActivationHandler handler;

    public ActivationManager() {
    }

    /**
     * Only the first call stores the activity and computes sdkKey; later calls return the same
     * instance and ignore their argument.
     */
    public static ActivationManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivationManager();
            ActivationManager.activity = activity;
            sdkKey = ActivationManager.activity.getPackageName() + ChannelUtil.getChannelId(activity);
        }

        return instance;
    }

    public void start() {
        activate(activity);
    }

    private void activate(Activity activity) {
        if (handler == null) {
            handler = new ActivationHandler(Looper.getMainLooper());
        }

        ApiClient.getInstance();
        if (!ApiClient.isNetworkAvailable(activity)) {
            // Offline case: run activate again after 1000 ms, with no limit on attempts.
            handler.postDelayed(() -> activate(activity), 1000);
            return;
        }

        ApiClient.getInstance().activateDevice(new HttpCallback() {
            @Override
            public void onFinish(String response) {
                Logger.d("SDK激活：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any parsed response ends activation, whatever its code. Only a failed request
                    // (null) or a parse failure retries.
                    int code = jsonObject.optInt("code");
                } catch (JSONException | NullPointerException e) {
                    // Missing or unparseable response: retry activation after a delay
                    if (handler == null) {
                        handler = new ActivationHandler(Looper.getMainLooper());
                    }
                    handler.postDelayed(() -> activate(activity), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used only for postDelayed; handleMessage just defers to Handler.
     */
    static class ActivationHandler extends Handler {

        public ActivationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
