/*
 * Passes advert status updates and custom events to every registered AdvertListener, in the order
 * they were added. Each construction sets the static enabled flag and may register the two
 * reporter singletons; the dispatch methods then loop over that list.
 */
package advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import reporter.AdvertDataReporter;
import reporter.EventReporter;
import util.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertDispatcher {

    private List<AdvertListener> listeners;

    private static boolean enabled = false;

    public AdvertDispatcher() {
        listeners = new ArrayList<>();

        enabled = true;
        // Reporters are registered only when the ADVERT_REPORT_SWITCH config is "true"
        if (ChannelUtil.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, "ADVERT_REPORT_SWITCH", "true").equals("true")) {
            addListener(AdvertDataReporter.getInstance());
            addListener(EventReporter.getInstance());
        }


    }

    /**
     * Null listeners are dropped; duplicates are not checked, so a listener added twice receives
     * each dispatch twice.
     */
    public void addListener(AdvertListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void dispatchStatus(Context context, AdvertStatusEnum state, Object data) {
        if (!listeners.isEmpty()) {
            for (AdvertListener listener : listeners) {
                listener.reportStatus(context, state, data);
            }
        }

    }

    public void dispatchEvent(Context context, String event, String params) {
        FLogger.d("额外上报事件：" + event);
        if (!listeners.isEmpty()) {
            for (AdvertListener listener : listeners) {
                listener.reportEvent(context, event, params);
            }
        }
    }
}
