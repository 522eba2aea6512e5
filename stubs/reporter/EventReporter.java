/*
 * Stand-in for the ad networks' event reporting service (ad services are not rebuilt): it logs
 * what it is handed.
 */
package reporter;

import android.content.Context;
import android.util.Log;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

import advert.AdvertListener;

public class EventReporter implements AdvertListener {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    @Override
    public void reportStatus(Context context, AdvertStatusEnum state, Object data) {
        Log.i("EventReporter", "status " + state + " " + data);
    }

    @Override
    public void reportEvent(Context context, String eventName, String param) {
        Log.i("EventReporter", "event " + eventName + " " + param);
    }
}
