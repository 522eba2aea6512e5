/*
 * Connects a game to its login, payment, sharing, review and ad-reporting services through the
 * CommonSdk, ReviewListener, PayListener and RoleListener interfaces. Most channel work goes to
 * the sdkManager2 holder of per-channel sdk objects, and login and session state sits in the
 * AldTempData, AccountSession and AppConfig singletons that other classes also change. login reads
 * flags in AldTempData to choose between syncing an existing session, reopening LoginActivity, or
 * waiting for ApiSpace to finish initialising. Payment runs pay, then callback.createOrder, then a
 * web checkout, a channel sdk or an order status check. init must run first, because logout, exit
 * and pay call the InitCallback it stores.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.R;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.thirdsdk.Ald338SDK;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;

import advert.AdvertManager;
import app.model.AppConfig;
import app.model.StatusCodes;
import app.model.ResultInfo;
import app.sdk.api.PayCallback;
import app.sdk.api.ResultCallback;
import core.CommonSdk;
import core.InitCallback;
import core.PayListener;
import core.ReviewListener;
import core.RoleListener;
import dialog.DialogFactory;
import floatwindow.FloatWindowManager;
import http.HttpCallback;
import pay.PayStarter;
import reporter.EventReporter;
import task.TaskRunner;
import util.ChannelUtil;
import util.PrefsUtil;
import util.ResourceUtil;
import util.ToastUtil;
import widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager implements
        CommonSdk, ReviewListener, PayListener, RoleListener {
    /**
     * getInstance creates this on its first call and returns the same object after that. It uses
     * no locking.
     */
    private static SdkManager instance; // 单例引用
    /**
     * Holds the facebookSdk, googleSdk, sdk331, sdk336, sdk338, sdk345 and sdk351 objects used
     * below, and receives forwarded activity results.
     */
    public SdkManager2 sdkManager2 = new SdkManager2();
    /**
     * Loading dialog shown while login waits for ApiSpace to initialise. It is created on the
     * first retry only, and is cleared once login goes ahead with it showing.
     */
    private Dialog loginDialog;
    /**
     * Set by init. logout, exit and pay call methods on it, so they throw NullPointerException if
     * init has not run.
     */
    public InitCallback callback;
    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The channel is set up before APPLICATION_INIT is reported.
        sdkManager2.initChannel(application);
        AdvertManager.getInstance().reportStatus(application, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    @Override
    public void init(Activity activity, InitCallback callback) {
        // The callback is stored before initAll so that later calls can use it. Success is
        // reported with true straight after PayStarter.start, on the caller's thread, whatever
        // initAll did.
        this.callback = callback;
        sdkManager2.initAll(activity);
        PayStarter.start(activity);
        this.callback.onInitFinished(true);
    }

    public void shareLink(Activity activity, ExtendCallBack back) {
        // With no agreementUrl only a toast is shown, and neither back.onSuccess nor back.onFailed
        // runs.
        if (TextUtils.isEmpty(AppConfig.getInstance().agreementUrl)) {
            ToastUtil.show(activity,activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
            return;
        }
        // The shared text is the title and the content joined by a newline.
        sdkManager2.facebookSdk.loginWithData(activity, AppConfig.getInstance().agreementUrl, AppConfig.getInstance().agreementTitle + "\n" + AppConfig.getInstance().agreementContent, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                // Only result code 0 counts as shared. Every other code is a failure.
                if (result.code == 0) {
                    back.onSuccess();
                } else {
                    back.onFailed();
                }
            }
        });
    }
    @Override
    public void extendAction(Activity activity, ExtendCallBack back) {
        // Same guard as shareLink, on privacyUrl. With no url the ExtendCallBack is never called.
        if (TextUtils.isEmpty(AppConfig.getInstance().privacyUrl)) {
            ToastUtil.show(activity,activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
            return;
        }
        // Result code 0 means success, and any other code calls onFailed.
        sdkManager2.facebookSdk.payWithData(activity, AppConfig.getInstance().privacyUrl, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    back.onSuccess();
                } else {
                    back.onFailed();
                }
            }
        });
    }
    public void submitReview(final Activity activity) {
        // googleSdk and sdk336 are checked separately, so both are asked for a review when both
        // exist. A reviewStatus of 0 passes true and any other value passes false.
        if (sdkManager2.googleSdk.exist()) {
            if (AppConfig.getInstance().reviewStatus == 0) {
                sdkManager2.googleSdk.review(true, activity);
            }else {
                sdkManager2.googleSdk.review(false, activity);
            }
        }
        if (sdkManager2.sdk336.exist()) {
            if (AppConfig.getInstance().reviewStatus == 0) {
                sdkManager2.sdk336.review(true, activity);
            }else {
                sdkManager2.sdk336.review(false, activity);
            }
        }
    }

    @Override
    public void login(final Activity activity) {
        // Branches are checked in order, and each one returns. The order is third-party account
        // switch, in-app account switch, logout, waiting for init, and finally a fresh login
        // screen.
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            //第三方切换账号
            syncUserData(activity);
            FloatWindowManager.getInstance().show();
            // The flag is cleared after syncing so that the next login call falls through to the
            // later branches.
            AldTempData.getInstance().isSwitchThirdAccount = false;
            return;
        }
        if (AldTempData.getInstance().isSwitchAccountLogin) {
            // Once a switch has succeeded, both switch flags are cleared. Otherwise the account
            // login view opens and the flags stay set, so the next login call after that view sets
            // isSwitchAccountLoginSuccess lands in the first arm.
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                syncUserData(activity);
                FloatWindowManager.getInstance().show();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent);
            }
            return;
        }
        if (AldTempData.getInstance().isLogout) {
            // The stored session is cleared before the main login view opens. isLogout is cleared
            // so that the next call takes the normal path.
            AccountSession.getInstance().clear(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;
            return;
        }

        // 初始化未完成
        if (!ApiSpace.getInstance().isInit) {
            // Retries login every 1000 ms by posting to the decor view, until ApiSpace.isInit
            // becomes true. The null check means only one loading dialog is created across the
            // retries.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loginDialog == null) {
                        loginDialog = DialogFactory.createLoadingDialog(activity, "", false);
                        loginDialog.show();
                    }
                    login(activity);
                }
            }, 1000);
        } else {

            // isLogin is reset here, and syncUserData sets it true again once a session is synced.
            AldTempData.getInstance().isLogin = false;
            // loginDialog is reset to null only when it was showing at this point.
            if (loginDialog != null) {
                if (loginDialog.isShowing()) {
                    loginDialog.dismiss();
                    loginDialog = null;
                }
            }
            // SDK_POPUP_LOGIN is reported before the login screen opens.
            AdvertManager.getInstance().reportStatus(AdvertStatusEnum.SDK_POPUP_LOGIN,null);
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
    @Override
    public void onStart(final Activity activity) {
        // The float window is refreshed on the UI thread: onStart passes true and onStop passes
        // false.
        activity.runOnUiThread(() -> {
            updateFloatWindow(activity, true);
        });
    }
    @Override
    public void onStop(final Activity activity) {
        activity.runOnUiThread(() -> updateFloatWindow(activity,false));
    }

    @Override
    public boolean isSignBeforePay() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus,Activity activity) {
        if (hasFocus) {
            // On gaining focus the float window is shown with a click listener that does nothing.
            // Losing focus changes nothing.
            FloatWindowManager.getInstance().show(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    @Override
    public void logout(final Activity activity) {
        // Login state and session are cleared, and isLogout makes the next login call clear stored
        // account data and open the main login view.
        AldTempData.getInstance().isLogin=false;
        AccountSession.getInstance().session=null;
        AldTempData.getInstance().isLogout = true;
        FloatWindowManager.getInstance().hide();
        // The session was just set to null, so updateFloatWindow returns early here. The hide call
        // above is what actually hides the window.
        updateFloatWindow(activity,false);
        //登出成功回调
        callback.onLogout();
    }

    public void shareImage(Activity activity, ExtendCallBack back) {
        // With no imageUrl only a toast appears, and the ExtendCallBack is not called.
        if (TextUtils.isEmpty(AppConfig.getInstance().imageUrl)) {
            ToastUtil.show(activity,activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
            return;
        }
        TaskRunner.getInstance().execute(()->{
            // The image is loaded from a TaskRunner task. A null object means it failed and only a
            // toast is shown. Otherwise the loaded object is shared with the same title and
            // content text that shareLink uses.
            ApiClient.getInstance().loadImage(AppConfig.getInstance().imageUrl, new ObjCallBack() {
                @Override
                public void onFinish(Object obj) {
                    if (obj == null) {
                        String msg = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_image_info_error"));
                        ToastUtil.show(activity,msg);

                    } else {
                        sdkManager2.facebookSdk.loginWithData(activity, obj, AppConfig.getInstance().agreementTitle + "\n" + AppConfig.getInstance().agreementContent, new ResultCallback() {
                            @Override
                            public void onResult(ResultInfo result) {
                                if (result.code == 0) {
                                    back.onSuccess();
                                } else {
                                    back.onFailed();
                                }
                            }
                        });
                    }
                }
            });



        });
    }

    public void openAsodesk(Activity activity) {
        // Opens the desk page through sdk331, whatever channel is active.
        sdkManager2.sdk331.goAsodesk(activity);
    }

    public void openAccountBind(Activity activity) {
        Intent intent = new Intent(activity, AccountBindActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to sdkManager2 with null as its fourth argument.
        sdkManager2.onActivityResult(requestCode, resultCode, data, null);
    }

    @Override
    public void onDestroy(final Activity activity) {
        // Login state and session are dropped, the float window is released, and a launch counter
        // is raised by one. For example, a stored 2 becomes 3.
        AldTempData.getInstance().isLogin=false;
        AccountSession.getInstance().session=null;
        FloatWindowManager.getInstance().release();
        EventReporter.getInstance();
        Context appContext = GameSdkImpl.getInstance().mApplicationContext;
        EventReporter.getInstance();
        // 用户打开次数 +1
        int openCount = PrefsUtil.get(appContext, "ald_sdk_first_open");
        PrefsUtil.put(appContext, "ald_sdk_first_open",openCount+1);
    }

    /**
     * 将当前会话同步到用户数据并回调登录完成
     */
    private void syncUserData(Context context) {
        // When there is no session nothing is set and mSdkCallback is not called, so the game gets
        // no login result.
        if (AccountSession.getInstance().session != null) {
            AldUserData userData = AldUserData.getInstance();
            // Concatenating with "" turns each session field into a String, whatever its type.
            userData.setSign("" + AccountSession.getInstance().session.sign);
            userData.setTimestamp("" + AccountSession.getInstance().session.timestamp);
            userData.setUserId("" + AccountSession.getInstance().session.userId);
            userData.setUserName("" + AccountSession.getInstance().session.userName);
            userData.setCp_user_id("" + AccountSession.getInstance().session.cpUserId);
            // Login types that StatusCodes.isKnownCode does not know are reported as 0.
            if (StatusCodes.getInstance().isKnownCode(AccountSession.getInstance().session.loginType)) {
                userData.setOpenType(AccountSession.getInstance().session.loginType);
            } else {
                userData.setOpenType(0);
            }
            // isLogin is set before onLoginFinished, so the game sees the logged-in state inside
            // its callback.
            AldTempData.getInstance().isLogin = true;
            GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, userData);
        }
    }
    @Override
    public void onAttachedToWindow() {

    }
    @Override
    public void onDetachedFromWindow() {
        // Releases the float window, as onDestroy also does.
        FloatWindowManager.getInstance().release();
    }

    @Override
    public String getChannelName() {
        // Fixed channel name and type, independent of the channel id that ChannelUtil reports.
        return "ald";
    }
    @Override
    public int getChannelType() {
        return 0;
    }
    @Override
    public void onResume(final Activity activity) {

    }
    @Override
    public void onPause(final Activity activity) {

    }
    @Override
    public boolean exit(final Activity activity) {
        // The four strings are looked up by resource name through ResourceUtil for the confirm
        // dialog.
        ConfirmDialog confirmDialog = DialogFactory.create(activity,
                activity.getResources().getString(ResourceUtil.getResId(activity,"string","ald_exit_game_prompt")),
                activity.getResources().getString(ResourceUtil.getResId(activity,"string","ald_you_sure_quit_game_now")),
                activity.getResources().getString(ResourceUtil.getResId(activity,"string","ald_get_out_immediately")),
                activity.getResources().getString(ResourceUtil.getResId(activity,"string","ald_for_the_time_being")));
        // Confirming calls onExit(true) and declining calls onExit(false). exit itself returns
        // true whichever button is pressed.
        confirmDialog.setPositiveListener(new ConfirmDialog.ConfirmPositiveListener() {
            @Override
            public void onPositiveClick() {
                // 退出
                callback.onExit(true);
            }
        });
        confirmDialog.setNegativeListener(new ConfirmDialog.ConfirmNegativeListener() {
            @Override
            public void onNegativeClick() {
                callback.onExit(false);
            }
        });
        return true;
    }
    //一切渠道支付
    @Override
    public void pay(Activity activity, OrderInfo orderInfo) {
        // An empty product id stops payment before any order is created.
        if (TextUtils.isEmpty(orderInfo.getProducId())) {
            ToastUtil.show(activity, "product id is null");
            return;
        }

        PayStarter.start(activity);
        // Later checks overwrite earlier ones. For example, with googleSdk and sdk338 both present
        // and no override below, the type is the name from sdk338. Channel ids 344, 348 and 341
        // then replace the result with fixed names, whatever sdk exists.
        String finalPayType = "";
        if (sdkManager2.googleSdk.exist()) {

            finalPayType = sdkManager2.googleSdk.getSDKName();
        }
        if (sdkManager2.sdk336.exist()) {

            finalPayType = sdkManager2.sdk336.getSDKName();
        }
        if (sdkManager2.sdk345.exist()) {

            finalPayType = sdkManager2.sdk345.getSDKName();
        }
        if (sdkManager2.sdk338.exist()) {

            finalPayType = sdkManager2.sdk338.getSDKName();

        }
        if (sdkManager2.sdk351.exist()) {

            finalPayType = sdkManager2.sdk351.getSDKName();

        }
        if (ChannelUtil.getChannelId(activity).equals("344")) {
            finalPayType =  "xiaomi";
        } else if (ChannelUtil.getChannelId(activity).equals("348")) {
            finalPayType =  "samsung";
        } else if (ChannelUtil.getChannelId(activity).equals("341")) {
            finalPayType = "rustore";
        }

        Logger.d("订单创建返回---finalPayType:"+finalPayType);
        // 回调层创建订单
        String finalPayType1 = finalPayType;
        getInstance().callback.createOrder(orderInfo, finalPayType, new HttpCallback() {
            @Override
            public void onFinish(String result) {
                FLogger.d("订单创建返回："+result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    AdvertManager.getInstance().reportStatus(activity, AdvertStatusEnum.SDK_CREATE_ORDER,resultJson);
                    // optInt gives 0 and optString gives an empty string when the key is missing.
                    int code = resultJson.optInt("code");
                    String message = resultJson.optString("msg");
                    // A refusal (code 1) carries only its message, no data.
                    JSONObject dataObject = code == 1 ? new JSONObject() : new JSONObject(ApiClient.getInstance().decryptResponse(result));
                    FLogger.d("订单创建返回-dataJsonObject："+dataObject);
                    // 10001 means the order was paid from the platform balance, so only its status
                    // is checked. Every code other than 10001 and 1, including 0, goes through the
                    // cut_pay choice.
                    switch (code) {
                        case 10001:
                            // 平台币消耗成功
                            FLogger.d("平台币消耗成功："+message);
                            String orderId = dataObject.optString("order_id");
                            checkOrderStatus(activity, orderId);
                            break;
                        case 1:
                            // 提示消息
                            ToastUtil.show(activity, message);
                            break;
                        default:
                            // 正常
                            int cutPay=dataObject.optInt("cut_pay");
                            boolean isCutPay;
                            // Only a cut_pay of 1 selects web payment. A missing key reads as 0
                            // and selects the channel sdk.
                            if (cutPay == 1) {
                                isCutPay=true;
                            }else {
                                isCutPay=false;
                            }
                            FLogger.d("无平台币消耗，判断是否切支付："+isCutPay);
                            if (isCutPay) {
                                //切支付
                                FLogger.d("切支付开启，跳网页");
                                openWebPay(activity, code, message, dataObject);
                            } else {
                                //直接拉取渠道支付
                                FLogger.d("切支付未开启，拉起渠道支付");
                                handleChannelPay(activity, code, message, finalPayType1, dataObject);

                            }
                            break;
                    }

                } catch (JSONException e) {
                    // A reply that gets here (such as a refusal whose message is not JSON) had its
                    // payment result reported to the game by createOrder before it was handed on.
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Set by openWebPay and read when a showPayConfirm button is pressed. A later web payment
     * overwrites it, so the dialog checks the most recent order.
     */
    private String orderId;
    public void openWebPay(Activity activity,int code, String message, JSONObject dataObject) {
        // 切支付开启
        FLogger.d("webpay："+dataObject);
        orderId=dataObject.optString("order_id");
        String lang = ResourceUtil.getString(activity, "ald_language");
        // The base url is joined directly with "Wap/index", so webPayBaseUrl must end with a path
        // separator. The query carries the resource language, the order id and the app version
        // code.
        String url = AppConfig.getInstance().webPayBaseUrl + "Wap/index?lang="+lang+"&order_id="+orderId+"&version_code="+ApiClient.getVersionCode(activity);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
        // The confirm dialog is shown on the game activity right after the custom tab is launched,
        // so the player finds it on returning.
        showPayConfirm(activity,null);


    }
    /**
     * Both buttons run the same order status check on the stored orderId. setCancelable(false)
     * stops the back key from closing the dialog without a check.
     */
    public void showPayConfirm(Activity activity, HttpCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Dialog));
        String pay_confirm = activity.getString(R.string.ald_is_pay);
        String pay_confirm_yes = activity.getString(R.string.ald_is_pay_ok);
        String pay_confirm_no = activity.getString(R.string.ald_is_pay_no);
        builder.setMessage(pay_confirm).setPositiveButton(pay_confirm_yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                FLogger.d("webpay-点击确定");
                checkOrderStatus(activity,orderId);

            }
        }).setNegativeButton(pay_confirm_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                FLogger.d("webpay-点击取消");
                checkOrderStatus(activity,orderId);
            }
        }).setCancelable(false);

        builder.create().show();

    }
    public void handleChannelPay(Activity activity, int code, String message, String type, JSONObject jsonObject) {
        FLogger.d("channelPay："+jsonObject);
        switch (code) {
            // Code 1 only shows its message, as pay does.
            case 1://提示
                ToastUtil.show(activity, message);
                break;
            default://拉支付sdk
                String amount_pay = jsonObject.optString("amount_pay");
                String channel_product_id = jsonObject.optString("channel_product_id");
                // The amount is stored under the channel product id. For example,
                // {"channel_product_id":"p1","amount_pay":"0.99"} stores "0.99" under the key
                // "p1".
                PrefsUtil.put(GameSdkImpl.getInstance().mApplicationContext,channel_product_id,amount_pay);
                // The whole data object is passed on as JSON text for the channel sdk to read.
                payWithChannel(activity,type,jsonObject.toString());
                break;
        }
    }
    /**
     * Checks one order on the server. With code 0 and status 1 it reports SDK_PAY_FINISH, and with
     * code 0 and another status it keeps the order id for later. Other codes do nothing.
     */
    public void checkOrderStatus(Activity activity,String orderId) {
        ApiClient.getInstance().checkOrderStatus(orderId, new HttpCallback() {
            @Override
            public void onFinish(String result) {
                int code=0;
                try {
                    // A failed request hands on null, which reads as an empty, unreadable reply.
                    JSONObject data = new JSONObject(result == null ? "" : result);
                     code = data.optInt("code");
                    FLogger.d("订单查询返回："+data);
                } catch (JSONException e) {
                    // An unreadable reply ends the check, as any code but 0 does.
                    e.printStackTrace();
                    return;
                }
                // Only code 0 is acted on. The reply is decrypted only then, because the order
                // fields are in the encrypted data.
                switch (code) {
                    case 0:
                        try {
                            JSONObject dataObject = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                            String amountUsd = dataObject.optString("amount_usd");
                            String amountReal = dataObject.optString("amount_real");
                            String currency = dataObject.optString("currency");
                            int orderStatus = dataObject.optInt("status");
                            // The reported payload renames the keys to amountUsd, amountReal and
                            // currency, and leaves out the status.
                            JSONObject json = new JSONObject();
                            json.put("amountUsd", amountUsd);
                            json.put("amountReal", amountReal);
                            json.put("currency", currency);
                            // 订单完成
                            if (orderStatus==1) {
                                FLogger.d("订单查询完成-成功");
                                AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, json);
                            } else {
                                // There is one "order_id" key, so only the latest unfinished order
                                // is kept. apply writes in the background.
                                SharedPreferences orderPreferences = activity.getSharedPreferences("checkPay", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = orderPreferences.edit();
                                edit.putString("order_id", orderId);
                                edit.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });



    }
    /**
     * The sdk is chosen by channel id alone. Channel ids with no arm of their own fall through to
     * googleSdk.
     */
    private void payWithChannel(Activity activity, String type, String orderJson) {
        // 拉起渠道支付
        if (ChannelUtil.getChannelId(activity).equals("336")) {
            sdkManager2.sdk336.payWithCallBack(activity, orderJson, new PayCallback() {
            });
        }else if (ChannelUtil.getChannelId(activity).equals("338")) {
            // In each arm a result code of 0 does nothing further, and any other code shows
            // result.msg when it is not empty.
            sdkManager2.sdk338.pay(activity, "leidian", orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {

                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });

        }else if (ChannelUtil.getChannelId(activity).equals("345")) {
            sdkManager2.sdk345.pay(activity, "qoo", orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });

        }else if (ChannelUtil.getChannelId(activity).equals("344")) {
            // Channels 344, 348 and 341 all use sdk331 and differ only in the label string passed
            // to it.
            sdkManager2.sdk331.pay(activity, "xiaomi",orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });
        }else if (ChannelUtil.getChannelId(activity).equals("348")) {
            sdkManager2.sdk331.pay(activity, "samsung",orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });
        }else if (ChannelUtil.getChannelId(activity).equals("351")) {
            sdkManager2.sdk351.pay(activity, "landie",orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });
        }else if (ChannelUtil.getChannelId(activity).equals("341")) {
            sdkManager2.sdk331.pay(activity, "rustore",orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });
        }else {
            sdkManager2.googleSdk.pay(activity, "googleSDK",orderJson, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    // The raw result, through String.valueOf, is reported before the code is
                    // checked, so failed payments are reported too.
                    ApiClient.getInstance().reportEvent("oversea_sdk_google","googleSDK.pay.result",String.valueOf(result),"pay", new HttpCallback() {
                        @Override
                        public void onFinish(String result) {
                            Log.d("google---result",result);
                        }
                    });
                    if (result.code == 0) {
                    }else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.show(result.msg);
                        }
                    }
                }
            });


        }
    }

    public void transferAllChannels(final Activity activity, ExtendCallBack extendCallBack) {

        // Only channels 331 and 336 move to an app store. onSuccess is still called for every
        // other channel.
        if (ChannelUtil.getChannelId(activity).equals("331")) {
            getInstance().sdkManager2.googleSdk.transferToAppStore(activity);
        }
        if (ChannelUtil.getChannelId(activity).equals("336")) {
            getInstance().sdkManager2.sdk336.transferToAppStore(activity);
        }
        extendCallBack.onSuccess();

    }

    /**
     * 更新悬浮图标
     */
    private void updateFloatWindow(Activity activity, boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-"+isShow);
        // The activity is handed to Ald338SDK before the session check, so it is set even when no
        // one is logged in.
        if (ChannelUtil.getChannelId(activity).equals("338")) {
            Ald338SDK.showFloatActivity = activity;
        }
        if (AccountSession.getInstance().session == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }

        // Showing needs both a session and floatWindowEnabled. With either one missing the window
        // is not touched, even when hiding.
        if (!AppConfig.getInstance().floatWindowEnabled) {
            return;
        }
        if (isShow) {
            try {
                // 显示悬浮窗
                FloatWindowManager.getInstance().show();
                // 切换账号登陆成功
                if (AldTempData.getInstance().isSwitchAccountLoginSuccess||AldTempData.getInstance().isSwitchThirdAccount) {
                    // The window is shown and then hidden straight away while a switch flag is
                    // set, so it stays hidden until login clears those flags.
                    FloatWindowManager.getInstance().hide();
                }
            }catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception"+e.getMessage());
            }

        } else {
            FloatWindowManager.getInstance().hide();
        }
    }

    @Override
    public void onRoleCreate(Activity activity, RoleData roleData) {
        // Role creation and level-up report no data. onRoleLogin sends the role id.
        AdvertManager.getInstance().reportStatus(activity,AdvertStatusEnum.GAME_CREATE_ROLE, null);
    }

    @Override
    public void onRoleLevelUp(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().reportStatus(activity,AdvertStatusEnum.GAME_UPDATE_LEVEL, null);

    }

    @Override
    public void onRoleLogin(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().reportStatus(activity,AdvertStatusEnum.GAME_LOGIN_ROLE, roleData.getRoleId());
    }

    /**
     * Events not marked isRepeatReport are reported once per name. A preference keyed by the
     * event name marks that the report was sent. The others are reported every time.
     */
    @Override
    public void trackEvent(Context context, String eventName, String eventValue,boolean isRepeatReport) {
        // 广告上报
        if (!isRepeatReport) {
            // 只触发一次
            if(!PrefsUtil.contains(context, eventName)) {
                // The event is sent before it is marked, and any value already stored under that
                // name counts as sent.
                AdvertManager.getInstance().reportEvent(context, eventName, eventValue);
                PrefsUtil.put(context, eventName, Boolean.TRUE);
            }

        }else {
            AdvertManager.getInstance().reportEvent(context, eventName, eventValue);
        }
    }

    @Override
    public void setDebug(boolean debug) {

    }
}
