/*
 * Contract for advert reporters that AdvertDispatcher calls once per dispatched status update or
 * custom event.
 */
package advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

public interface AdvertListener {
    /**
     * 上报广告相关状态，需要自己调用,如广告点击
     */
    public void reportStatus(Context context, AdvertStatusEnum state, Object data);

    /**
     * 上报自定义事件，需要自己调用，如关卡完成
     */
    public void reportEvent(Context context, String eventName, String param);
}
