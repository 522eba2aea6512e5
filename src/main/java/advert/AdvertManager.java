/*
 * Lazily created singleton front end for advert reporting: each call goes straight to the one
 * AdvertDispatcher built in the private constructor, so its listeners are registered the first
 * time getInstance runs. The two-argument reportStatus uses the SDK's application context instead
 * of one from the caller.
 */
package advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

public class AdvertManager {

    private static AdvertManager instance;
    private AdvertDispatcher dispatcher;

    private AdvertManager() {
        dispatcher = new AdvertDispatcher();
    }

    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    /**
     * 上报广告相关状态，需要自己调用,如广告点击
     */
    public void reportStatus(Context context, AdvertStatusEnum state, Object data) {
        dispatcher.dispatchStatus(context, state, data);
    }

    /**
     * 上报广告相关状态，需要自己调用,如广告点击
     */
    public void reportStatus(AdvertStatusEnum state, Object data) {
        dispatcher.dispatchStatus(GameSdkImpl.getInstance().mApplicationContext, state, data);
    }

    /**
     * 上报自定义事件，需要自己调用，如关卡完成
     */
    public void reportEvent(Context context, String eventName, String param) {
        dispatcher.dispatchEvent(context, eventName, param);
    }
}
