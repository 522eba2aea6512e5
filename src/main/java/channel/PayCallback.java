/*
 * Declares what a channel implementation must provide: start-up with a core.InitCallback, account
 * and payment actions, identity queries, debug and event tracking, extra actions answered through
 * ExtendCallBack, and cleanup when the activity is destroyed.
 */
package channel;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.model.OrderInfo;

import core.InitCallback;

/**
 * The channel protocol: what GameSdkImpl asks of a channel.
 */
public interface PayCallback {
    void init(Activity activity, InitCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    boolean exit(Activity activity);

    void pay(Activity activity, OrderInfo orderInfo);

    String getChannelName();

    int getChannelType();

    boolean isSignBeforePay();

    void setDebug(boolean debug);

    void extendAction(Activity activity, ExtendCallBack callBack);

    void trackEvent(Context context, String eventName, String eventValue, boolean isRepeatReport);

    void onDestroy(Activity activity);
}
