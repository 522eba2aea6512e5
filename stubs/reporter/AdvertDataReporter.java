/*
 * Stand-in for the ad-data reporting service (ad services are not rebuilt): it logs what it is
 * handed, under its class name.
 */
package reporter;

import android.content.Context;
import android.util.Log;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

import advert.AdvertListener;

public class AdvertDataReporter implements AdvertListener {

    private static final AdvertDataReporter instance = new AdvertDataReporter();

    public static AdvertDataReporter getInstance() {
        return instance;
    }

    @Override
    public void reportStatus(Context context, AdvertStatusEnum state, Object data) {
        Log.i(getClass().getSimpleName(), "status " + state + " " + data);
    }

    @Override
    public void reportEvent(Context context, String eventName, String param) {
        Log.i(getClass().getSimpleName(), "event " + eventName + " " + param);
    }
}
