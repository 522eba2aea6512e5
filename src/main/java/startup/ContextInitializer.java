/*
 * Calling init builds ApiClient's shared instance at a point where the application context is
 * already known.
 */
package startup;

import android.app.Application;

import com.cybenia.api.ApiClient;

/**
 * Builds what reads the app's settings once the application context is known: the API client
 * takes its server address from SDK_URL.
 */
public class ContextInitializer {
    public static void init(Application application) {
        ApiClient.getInstance();
    }
}
