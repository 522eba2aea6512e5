/*
 * A singleton that routes the game's SDK calls to one PayCallback implementation, picked when the
 * application starts. It uses a channel class loaded by reflection if one is bundled, and falls
 * back to SdkManager otherwise. applicationOnCreate must run first, because most methods call that
 * implementation directly. init then stores the activity and callback that the payment and avatar
 * flows use, takes a dim-screen wake lock, and hands the channel an OrderCreator once init data
 * has arrived. A payment either goes straight to the channel or first creates a server order whose
 * reply fills in the OrderInfo. Role and lifecycle events reach the channel only when it
 * implements the matching listener interface.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import activation.ActivationManager;
import advert.AdvertDispatcher;
import advert.AdvertManager;
import app.sdk.SdkManager;
import channel.PayCallback;
import channel.PayListener;
import channel.ReviewListener;
import channel.RoleListener;
import context.AppContextHolder;
import payment.OrderCreator;

import http.HttpCallback;

import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.thirdsdk.Ald338SDK;
import com.cybenia.user.view.activity.CameraAndPhotoSelector;

import util.ChannelUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * SDK功能接口实现
 * </p>
 * <p>
 * 由具体的渠道依据各渠道不同情况实现
 * 为新的渠道实现时，请先保证遵循channel包下的接口协议
 */
public class GameSdkImpl {

    /**
     * Activity from the latest init call. The payment reply and headPortrait use this one rather
     * than an activity passed in, so init must have run before either.
     */
    public Activity mActivity;
    /**
     * Overwritten by each showPayView call with the order being paid.
     */
    public OrderInfo mOrderInfo;

    /**
     * Set by init. Server-order failures and onPayCallBack report through it, so a payment needs
     * init to have run first.
     */
    public AldGameManger.SDKCallback mSdkCallback;

    public Context mApplicationContext;
    /**
     * Replaced in init with the activity's requested orientation.
     */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and the JVM's class initialisation guards its construction.
     */
    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Channel implementation. It stays null until applicationOnCreate or getCommonInterfaceImpl
     * assigns it, and every method that calls it directly needs it set.
     */
    private PayCallback mImpl;

    public void applicationOnCreate(Application application) {
        mApplicationContext = application;
        ToastUtil.init(application);
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key or any
        // other value leaves SDK logging off.
        String sdkLogSwitch = ChannelUtil.getConfigValue(application, "SDK_LOG_SWITCH","false");
        FLogger.setSwitch(Boolean.parseBoolean(sdkLogSwitch));
        //初始化上下文
        AppContextHolder.getInstance().setContext(application);
        //初始化启动器
        startup.ContextInitializer.init(application);


        // A reflected channel class takes priority; SdkManager is used only when that lookup gives
        // null.
        mImpl = getCommonInterfaceImpl();
        if (mImpl == null) {
            mImpl = SdkManager.getInstance();
        }
        // Only implementations that also implement PayListener hear about application creation.
        if (mImpl instanceof PayListener){
            ((PayListener)mImpl).onApplicationCreate(application);//初始化渠道时回调
        }
    }

    /**
     * Exit handling is left entirely to the channel implementation.
     */
    public void showExitView(Activity activity) {
        mImpl.exit(activity);
    }


    /**
     * A re-login opens the channel's normal login, as login and switchAccount do.
     */
    public void showReLoginView(Activity activity) {
        mImpl.login(activity);
    }

    public void productDetails(AldGameManger.ProductDetailsCallback productDetailsCallback) {
        /**
         * 获取产品信息
         * @param productDetailsCallback
         */

    }
    public void headPortrait(AldGameManger.headPortraitCallback headPortraitCallback) {
        /**
         * 获取用户头像
         * @param headPortraitCallback
         */
        mHeadPortraitCallback = headPortraitCallback;
        // The callback is stored before the picker starts. onActivityResult later calls it when
        // the result code is 143.
        mActivity.startActivityForResult(new Intent(mActivity, CameraAndPhotoSelector.class), 143);
    }
    private AldGameManger.headPortraitCallback mHeadPortraitCallback;
    /**
     * Created in init, released in onPause and reacquired in onResume.
     */
    PowerManager.WakeLock mwakeLock;


    public void init(final Activity activity, final AldGameManger.SDKCallback sdkCallback) {
        mActivity = activity;
        mSdkCallback = sdkCallback;
        screenOrientation = activity.getRequestedOrientation();
        AdvertManager.getInstance().reportStatus(activity, AdvertStatusEnum.SDK_INITIALIZATION_START,null);

        PowerManager pManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, for as long as the lock is held: the
        // game lets it go while paused, and a repeated init lets the earlier lock go.
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
        // The package name is only the lock's tag.
        mwakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();
        // One dispatcher per init call, passed to the OrderCreator the channel receives.
        final AdvertDispatcher advertSdkObserver = new AdvertDispatcher();

        // post defers the work to the calling thread's looper, so the activation start and the
        // SDK_INIT report below run before the init-data request.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ApiSpace.getInstance().getInitData(activity, new IBack() {
                    @Override
                    public void callBack() {
                        // The channel is initialised only after getInitData calls back.
                        mImpl.init(activity, new OrderCreator(activity, sdkCallback, mImpl, advertSdkObserver));
                    }
                });
            }
        });
        // Runs at once and does not wait for the init data.
        ActivationManager.getInstance(activity).start();
        AdvertManager.getInstance().reportStatus(activity,AdvertStatusEnum.SDK_INIT,null);


    }


    /**
     * Returns the cached mImpl when set. A missing or non-instantiable com.cybenia.channel.ChannelApi
     * is ignored, and null is returned.
     */
    public PayCallback getCommonInterfaceImpl() {
        // Once mImpl is set it is returned as it is, so the reflective lookup runs only while it
        // is still null.
        if (mImpl == null) {
            try {
                Class impl = Class.forName("com.cybenia.channel.ChannelApi"); // 存在分离渠道
                // The loaded class needs an accessible no-argument constructor and must implement
                // PayCallback.
                mImpl = (PayCallback) impl.newInstance();
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return mImpl;
    }


    public void setDebuggable(boolean debug) {
        // mImpl must already be set.
        mImpl.setDebug(debug);
    }

    /**
     * 开启账号绑定中心
     */
    public void bindAccount() {
        // Always goes to SdkManager, whatever channel is active.
        SdkManager.getInstance().openAccountBind(mActivity);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        //默认调用渠道的登录
        mImpl.login(activity);
    }

    public void logout(Activity activity) {
        //默认调用渠道的登出
        mImpl.logout(activity);
    }



    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        //默认走登录
        mImpl.login(activity);
    }


    public void showPayView(final Activity context, final OrderInfo info, final AldGameManger.AldPayCallback aldPayCallback) {
        this.mOrderInfo = info;
        // For the "ald" channel name, the channel is paid directly with no server order created
        // here.
        if (mImpl.getChannelName().equals("ald")) {
            mImpl.pay(context, info);
        } else {

            // Other channels first create a server order. payPal is null here, so orderCreate
            // sends null unless the channel type is 14.
            orderCreate(info, null, new HttpCallback() {

                @Override
                public void onFinish(final String resultJson) {
                    FLogger.d("showPayView：" + resultJson);
                    // No reply (an error page or no network) fails the payment, as a refusal does.
                    if (resultJson == null) {
                        mSdkCallback.onPayFinished(false,null);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(resultJson);
                        int code = json.optInt("code");
                        if (code == 0) {
                            String str = json.optString("data");
                            String orderData = "";
                            // data is parsed as an object. If its "d" field is non-empty, the
                            // whole response text is decrypted by ApiClient; otherwise data itself
                            // is the order JSON.
                            JSONObject jo = new JSONObject(str);
                            if (!TextUtils.isEmpty(jo.optString("d"))) {
                                orderData = ApiClient.getInstance().decryptResponse(resultJson);
                            } else {
                                orderData = str;
                            }
                            JSONObject orderJson = new JSONObject(orderData);
                            info.setAldOrderId(orderJson.optString("order_id"));
                            info.setChannelProductId(orderJson.optString("channel_product_id"));
                            // optString yields "" for a missing amount_pay, and parseDouble then
                            // throws NumberFormatException, which fails the payment below.
                            info.setAmount(Double.parseDouble(orderJson.optString("amount_pay")));
                            // The filled-in order is stored in the InnerOrderInfo singleton, where
                            // Ald338SDK.goLeidianPay reads the product id and amount.
                            InnerOrderInfo.getInstance().setOrderInfo(info);
                            // Both branches pay the same way. With signing before payment on,
                            // "ext" from the reply is first copied into the order.
                            if (mImpl.isSignBeforePay()) {//开启充值前验签
                                FLogger.d("本渠道开启充值前验签");
                                info.setExt(orderJson.optString("ext"));
                                mImpl.pay(mActivity, info);

                            } else {
                                mImpl.pay(mActivity, info);
                            }

                        } else {
                            // A non-zero code shows the server's message and ends the payment as
                            // failed.
                            ToastUtil.show(mActivity, json.optString("msg"));
                            mSdkCallback.onPayFinished(false,null);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        // A malformed reply fails the payment, so the game is not left waiting.
                        e.printStackTrace();
                        mSdkCallback.onPayFinished(false,null);
                    }

                }
            });

        }

    }


    /**
     * Channel results come back here and are turned into an OrderInfo for the game's callback.
     */
    public void onPayCallBack(boolean isSuccess, InnerOrderInfo innerOrderInfo) {

        // innerOrderInfo must be non-null.
        OrderInfo orderInfo = innerOrderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(isSuccess, orderInfo);
    }

    public void skipCustomerService(Activity activity, ExtendCallBack backCall) {
        // Customer service is passed to the channel's generic extendAction.
        mImpl.extendAction(activity, backCall);
    }


    public void trackEvent(Context activity, String eventName, String eventAttributes, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:"+isRepeatReport);
        mImpl.trackEvent(activity,eventName,eventAttributes,isRepeatReport);
    }


    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        FLogger.d("****角色创建统计**");
        // The role is reported to the server with the current user id first, then passed to the
        // channel if it is a RoleListener.
        ApiClient.getInstance().createRole(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener){
            ((RoleListener)mImpl).onRoleCreate(activity,roleData);
        }
    }

    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("****角色升級统计**");
        // Same order as role creation: server upload, then the channel listener.
        ApiClient.getInstance().uploadRoleLevel(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener){
            ((RoleListener)mImpl).onRoleLevelUp(activity,roleData);
        }

    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        FLogger.d("****角色登录统计**");
        ApiClient.getInstance().loginRole(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener){
            ((RoleListener)mImpl).onRoleLogin(activity,roleData);
        }
        // With channel id "338", the role login is also reported through Ald338SDK.
        if(ChannelUtil.getChannelId(activity).equals("338"))
        {
            Ald338SDK.getInstance().roleLogin(activity,AldUserData.getInstance().getUserId(),roleData);
        }
    }

    public void sendExtendDataRoleLogout(Activity activity, RoleData roleData) {
        // Only logs.
        FLogger.d("****角色登出统计**");
    }




    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraAndPhotoSelector answers result 143 with the picked image; a cancel answers none.
        if (resultCode == 143) {
            // data must be non-null here. The "ALD_Uri" extra is passed on to the callback stored
            // by headPortrait.
            mHeadPortraitCallback.result(data.getParcelableExtra("ALD_Uri"));
        }
        // Every result is still forwarded to a ReviewListener channel, whether or not it was the
        // avatar result.
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onDestroy(Activity activity) {
        mImpl.onDestroy(activity);
    }

    public void onPause(Activity activity) {
        // The null check covers pauses before init has created the lock.
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onStop(activity);
        }
    }

    public void onStart(Activity activity) {
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onStart(activity);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus,Activity activity) {
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onWindowFocusChanged(hasFocus,activity);
        }
    }

    public void onAttachedToWindow() {
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onAttachedToWindow();
        }
    }

    public void onDetachedFromWindow() {
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onDetachedFromWindow();
        }
    }

    public void onResume(Activity activity) {
        // Reacquired only if init created the lock and the lock is not already held.
        if (mwakeLock != null && !mwakeLock.isHeld()) {
            mwakeLock.acquire();
        }
        if (mImpl instanceof ReviewListener){
            ((ReviewListener)mImpl).onResume(activity);
        }
    }

    public void orderCreate(OrderInfo orderInfo, String payPal,HttpCallback httpCallback) {
        // For channel type 14, the channel name is sent in place of the caller's payPal value.
        if (mImpl.getChannelType() == 14){
            ApiClient.getInstance().createOrder(AldUserData.getInstance().getUserId(), orderInfo,mImpl.getChannelName(),httpCallback);
        }else {
            ApiClient.getInstance().createOrder(AldUserData.getInstance().getUserId(), orderInfo,payPal,httpCallback);
        }
    }


    /**
     * With the SdkManager fallback this runs shareLink; separate channels get extendAction
     * instead.
     */
    public void facebookShareUrl(Activity activity, ExtendCallBack callBack) {
        // True for the SdkManager fallback set in applicationOnCreate.
        if (mImpl instanceof SdkManager){
            SdkManager.getInstance().shareLink(activity, callBack);
        }else {
            mImpl.extendAction(activity,callBack);
        }
    }

    /**
     * With the SdkManager fallback this runs shareImage; separate channels get extendAction
     * instead.
     */
    public void facebookShareImage(Activity activity, ExtendCallBack callBack) {
        if (mImpl instanceof SdkManager){
            SdkManager.getInstance().shareImage(activity, callBack);
        }else {
            mImpl.extendAction(activity,callBack);
        }
    }

    public void goAsodesk(Activity activity) {
        // Always goes to SdkManager, as launchReviewFlow does.
        SdkManager.getInstance().openAsodesk(activity);
    }



    public void launchReviewFlow(Activity activity) {
        SdkManager.getInstance().submitReview(activity);
    }


}
