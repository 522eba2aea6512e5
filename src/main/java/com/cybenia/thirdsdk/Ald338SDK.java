/*
 * Wraps the LDSdkManager library behind the SocialSdk interface, using one lazily created
 * instance. init starts the library and, on success, tries a silent login. The inited and isLogin
 * flags record the outcome and decide whether pause and resume are forwarded. pay checks the
 * library's own login info, opening the login view first when there is none. goLeidianPay then
 * builds the payment from the order JSON and from the InnerOrderInfo singleton that
 * GameSdkImpl.showPayView fills in. roleLogin reports a user id to the library and keeps the first
 * id it receives.
 */
package com.cybenia.thirdsdk;

import http.HttpCallback;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.ld.sdk.LDSdkManager;
import com.ld.sdk.core.bean.LDProductInfo;
import com.ld.sdk.core.bean.LDProductQueryParam;
import com.ld.sdk.core.bean.LdGamePayInfo;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDLoginCallback;
import com.ld.sdk.internal.LDNotLoginException;
import com.ld.sdk.internal.LDPayCallback;

import app.model.ResultInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.api.PayCallback;
import app.sdk.api.SocialSdk;
import app.sdk.api.ResultCallback;

public class Ald338SDK implements SocialSdk {
    private static final String TAG = "leidian";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Ald338SDK sdk;
    /**
     * Activity handed to showFloatView after each successful login. Nothing in this class assigns
     * it.
     */
    public static Activity showFloatActivity;
    private String cpOrderId;
    private String developerPayload;
    /**
     * Set only by the init callback: true on success, false on error.
     */
    boolean inited;
    /**
     * True after a successful login and false after an error or logout. Together with inited, it
     * gates onPause and onResume.
     */
    boolean isLogin;
    Activity mActivity;
    private String productId;
    private String sdkUid;
    private String token;
    private String uid;

    private Ald338SDK() {}

    public static Ald338SDK getInstance() {
        if (sdk == null) {
            sdk = new Ald338SDK();
        }
        return sdk;
    }

    /**
     * Returns true at once. The query's outcome is only logged when the library calls back.
     */
    public boolean checkProducts() {
        LDProductQueryParam param = new LDProductQueryParam();
        LDSdkManager.getInstance().queryProducts(param, new LDCallback<List<LDProductInfo>>() {
            @Override
            public void done(List<LDProductInfo> list, LDException e) {
                if (e == null) {
                    FLogger.d("leidian", "checkProducts-onSuccess");
                } else {
                    FLogger.d("leidian", "checkProducts-onError:" + e.toString());
                }
            }
        });
        return true;
    }

    public void goLeidianPay(Activity activity, String payType, String jsonString, ResultCallback callBack) {
        try {
            JSONObject object = new JSONObject(jsonString);
            // The order id fills both cpOrderId and developerPayload. Unparsable JSON is rethrown
            // unchecked, so no payment view opens.
            cpOrderId = object.optString("order_id");
            productId = object.optString("channel_product_id");
            developerPayload = object.optString("order_id");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        LdGamePayInfo info = new LdGamePayInfo();
        info.cpUserId = AldUserData.getInstance().getUserId();
        info.cpOrderId = cpOrderId;
        info.tradeName = "Recharge";
        // The product id and amount come from InnerOrderInfo, which showPayView filled from the
        // server reply.
        info.productId = InnerOrderInfo.getInstance().getChannelProductId();
        info.currencyType = "USD";
        double amount = InnerOrderInfo.getInstance().getAmount();
        // 金额转换为分
        info.commodityPrice = new BigDecimal(amount).multiply(new BigDecimal("100")).setScale(0, RoundingMode.HALF_UP)
                .longValue();
        FLogger.d("雷电支付参数check：" + info.checkError() + "金额："
                + info.commodityPrice + "商品id：" + info.productId);
        FLogger.d("雷电支付参数check：" + info.cpOrderId);
        FLogger.d("雷电支付参数check：" + info.cpUserId);
        // Cancel, error and success are only logged in this method.
        LDSdkManager.getInstance().showChargeView(activity, info, new LDPayCallback() {
            @Override
            public void onCancel() {
                FLogger.d("leidian", "pay---onCancel");
            }

            @Override
            public void onError(LDException e) {
                FLogger.d("pay---onError：" + e.toString());
                boolean notLogin = e instanceof LDNotLoginException;
            }

            @Override
            public void onSuccess(String s, String s1) {
                FLogger.d("pay---onSuccess");
            }
        });
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        // Success marks the wrapper as initialised and starts a silent login. Failure clears both
        // flags.
        LDSdkManager.getInstance().init(activity, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean b, LDException e) {
                if (e == null) {
                    Ald338SDK.this.inited = true;
                    FLogger.d("leidian", "init-onSuccess");
                    // The activity given to init is the one used if that silent login later
                    // reports a logout.
                    Ald338SDK.this.silentLogin(activity);
                } else {
                    Ald338SDK.this.inited = false;
                    Ald338SDK.this.isLogin = false;
                    FLogger.d("leidian", "init-onError:" + e.toString());
                }
            }
        });
    }

    /**
     * Login state is read from the library, not from isLogin, and pay relies on this check.
     */
    public boolean isLeidianInfo() {
        return LDSdkManager.getInstance().getLoginInfo() != null;
    }

    public void ldLogin(Activity activity, HttpCallback callBack) {
        FLogger.d("leidian", "ldLogin");
        new ResultInfo();
        FLogger.d("leidian", "isLeidianInfo:" + isLeidianInfo());
        // On logout the login view is opened again with the same callback, so the caller's
        // callback fires only after a later successful login.
        LDSdkManager.getInstance().showLoginView(activity, new LDLoginCallback() {
            @Override
            public void onError(String s) {
                Ald338SDK.this.isLogin = false;
                FLogger.d("leidian", "login-onError:" + s);
            }

            @Override
            public void onSuccess(String s, String s1) {
                Ald338SDK.this.isLogin = true;
                FLogger.d("leidian", "login-onSuccess userId:" + s + " token:***");
                LDSdkManager.getInstance().showFloatView(Ald338SDK.showFloatActivity);
                // The "0" only signals completion; pay's continuation ignores the value.
                callBack.onFinish("0");
            }

            @Override
            public void onLogout() {
                Ald338SDK.this.isLogin = false;
                FLogger.d("leidian", "login-onLogout");
                Ald338SDK.this.ldLogin(activity, callBack);
            }
        });
    }

    @Override
    public void login(Activity activity, ResultCallback callBack) {
        FLogger.d("leidian", "login");
    }

    public void logout(Activity activity, ResultCallback callBack) {
        FLogger.d("leidian", "logout");
        LDSdkManager.getInstance().logout(activity, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean b, LDException e) {
                if (e == null) {
                    FLogger.d("leidian", "登出成功");
                    LDSdkManager.getInstance().hideFlowView(activity);
                    ResultInfo result = new ResultInfo();
                    // Code 2 is sent only when logout succeeds; an error produces no callback.
                    result.code = 2;
                    callBack.onResult(result);
                }
            }
        });
    }

    public void onDestroy(Activity activity) {
        FLogger.d("leidian", "onDestroy");
        // Called whatever the state of inited and isLogin.
        LDSdkManager.getInstance().unInit(activity);
    }

    public void onPause(Activity activity) {
        // Forwarded only once init has succeeded and a login has succeeded.
        if (inited && isLogin) {
            LDSdkManager.getInstance().onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (inited && isLogin) {
            LDSdkManager.getInstance().onResume(activity);
        }
    }

    @Override
    public void pay(Activity activity, String payType, String jsonString, ResultCallback callBack) {
        // When the library has no login info, the user logs in first, and the payment continues
        // from the login callback with the same arguments.
        if (isLeidianInfo()) {
            goLeidianPay(activity, payType, jsonString, callBack);
        } else {
            // 未登录时先登录再支付
            ldLogin(activity, new HttpCallback() {
                @Override
                public void onFinish(String s) {
                    Ald338SDK.this.goLeidianPay(activity, payType, jsonString, callBack);
                }
            });
        }
    }

    public void roleLogin(Activity activity, String uid, RoleData data) {
        // Only the first uid is kept. Later calls with a different id still report the first one.
        if (this.uid == null) {
            this.uid = uid;
        }
        Logger.d("reportCpLogin:" + this.uid);
        LDSdkManager.getInstance().reportCpLogin(this.uid, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean b, LDException e) {
                if (e == null) {
                    FLogger.d("leidian", "reportCpLogin-onSuccess:" + Ald338SDK.this.uid);
                } else {
                    FLogger.d("leidian", "reportCpLogin-onError:" + e.toString());
                }
            }
        });
    }

    public void silentLogin(Activity activity) {
        FLogger.d("leidian", "silentLogin:" + LDSdkManager.getInstance().getLoginInfo());
        // The library call uses the mActivity stored by init, while a logout reopens login with
        // the activity passed in.
        LDSdkManager.getInstance().silentLogin(mActivity, new LDLoginCallback() {
            @Override
            public void onError(String s) {
                Ald338SDK.this.isLogin = false;
                FLogger.d("leidian", "login-onError:" + s);
            }

            @Override
            public void onLogout() {
                Ald338SDK.this.isLogin = false;
                FLogger.d("leidian", "login-onLogout");
                // The callback does nothing, because this login is not tied to a payment.
                Ald338SDK.this.ldLogin(activity, new HttpCallback() {
                    @Override
                    public void onFinish(String s) {}
                });
            }

            @Override
            public void onSuccess(String s, String s1) {
                FLogger.d("leidian", "isLogged-cpUserId:" + s);
                FLogger.d("leidian", "isLogged-cpToken:***");
                FLogger.d("leidian", "login-onSuccess userId:" + s + " cpToken:***");
                Ald338SDK.this.isLogin = true;
                // The login state is set before the float view is shown on the static
                // showFloatActivity.
                LDSdkManager.getInstance().showFloatView(Ald338SDK.showFloatActivity);
            }
        });
    }

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public String getSDKName() {
        // The same name is used as the log tag.
        return "leidian";
    }

    @Override
    public void goAsodesk(Activity activity) {}

    @Override
    public void isLogged(Activity activity, ResultCallback callBack) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, ResultCallback callBack) {}

    public void onResume() {}

    public void payWithCallBack(Activity activity, String s, PayCallback callBack) {}

    public void review(boolean z, Activity activity) {}

    public void transferToAppStore(Activity activity) {}
}
