/*
 * Creates payment orders through GameSdkImpl and forwards SDK lifecycle events to the game's
 * SDKCallback. Before each new order it asks SdkManager to check the last order id saved in the
 * checkPay preferences. It then parses the server reply. Code 10001 reports a paid result at once.
 * Any other non-zero code shows the message and reports failure. Code 0 fills orderInfo with the
 * server's order id, channel product id and amount, then stores it in InnerOrderInfo. On each of
 * these three paths the caller's HttpCallback receives the raw reply.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import http.HttpCallback;
import callback.InitCallback;
import channel.PayCallback;
import callback.SdkLifecycleListener;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;

import advert.AdvertDispatcher;
import app.sdk.SdkManager;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreator implements InitCallback, SdkLifecycleListener {

    AldGameManger.SDKCallback sdkCallback;
    PayCallback payCallback;
    Activity activity;
    AdvertDispatcher advertReporter;

    public OrderCreator(Activity activity, AldGameManger.SDKCallback sdkCallback, PayCallback payCallback, AdvertDispatcher advertReporter) {
        this.activity = activity;
        this.payCallback = payCallback;
        this.sdkCallback = sdkCallback;
        this.advertReporter = advertReporter;
    }

    @Override
    public void createOrder(final OrderInfo orderInfo, String payType, final HttpCallback callback) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("checkPay", Context.MODE_PRIVATE);
        String lastOrderId = sharedPreferences.getString("order_id", null);
        FLogger.d("上一笔订单id：" + lastOrderId);
        // A null id means no earlier order was saved, so no status check is made.
        if (lastOrderId != null) {
            SdkManager.getInstance().checkOrderStatus(activity, lastOrderId);
        }
        GameSdkImpl.getInstance().orderCreate(orderInfo, payType, new HttpCallback() {
            @Override
            public void onFinish(String response) {
                try {
                    // A failed request hands on null, which reads as an empty, unreadable reply.
                    JSONObject jsonObject = new JSONObject(response == null ? "" : response);
                    int code = jsonObject.optInt("code");
                    // 10001 reports success with the SDK's current mOrderInfo, not the orderInfo
                    // passed in, and leaves the order fields unset.
                    if(code == 10001){
                        FLogger.d("启动平台币消耗");
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true, GameSdkImpl.getInstance().mOrderInfo);
                        callback.onFinish(response);
                        return;
                    }
                    if (code != 0) {
                        FLogger.d("非0报错");
                        ToastUtil.show(activity, jsonObject.optString("msg"));
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                        callback.onFinish(response);
                        return;
                    }
                    String dataStr = jsonObject.optString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    // A non-empty "d" field inside data marks an encrypted payload; the whole
                    // response is then decrypted and that result is parsed instead of the plain
                    // data string.
                    if (!TextUtils.isEmpty(dataObj.optString("d"))) {
                        dataStr = ApiClient.getInstance().decryptResponse(response);
                    }
                    JSONObject dataJsonObj = new JSONObject(dataStr);
                    // aldOrderId
                    String aldOrderId = dataJsonObj.optString("order_id");
                    // 支付金额
                    String amount = dataJsonObj.optString("amount_pay");
                    // 渠道商品id
                    String channelProductId = dataJsonObj.optString("channel_product_id");

                    orderInfo.setAldOrderId(aldOrderId);
                    orderInfo.setChannelProductId(channelProductId);
                    // For example "6.00" gives 6.0; an empty or missing amount_pay throws
                    // NumberFormatException, which is not a JSONException and so leaves this
                    // callback.
                    orderInfo.setAmount(Double.parseDouble(amount));

                    InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

                    callback.onFinish(response);

                } catch (JSONException e) {
                    // An unreadable reply fails the payment; the caller's callback is not called.
                    e.printStackTrace();
                    GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                }
            }
        });
    }

    /**
     * These lifecycle methods pass their arguments unchanged to the SDKCallback given at
     * construction.
     */
    @Override
    public void onExit(boolean needOverride) {
        sdkCallback.onExit(needOverride);
    }

    @Override
    public void onInitFinished(boolean success) {
        sdkCallback.onInitFinished(success);
    }

    @Override
    public void onLogout() {
        sdkCallback.onLogout();
    }
}
