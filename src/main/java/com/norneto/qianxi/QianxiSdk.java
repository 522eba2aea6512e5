/*
 * Singleton that connects the Unity game to the AldGameManger channel SDK. QianxiApplication calls
 * initApplication, and QianxiActivity calls onCreate to store the activity and manager before it
 * forwards lifecycle events and Unity commands here. initSdk must follow onCreate because it
 * passes the stored activity. Requests go to AldGameManger, Extend or PermissionX; results come
 * back through the shared mSDKListener or per-call callbacks and reach Unity through
 * AndroidToUnity.SendMessageToUnity as a result name plus strings. Login results are cached in the
 * user fields and reused as the uid for payments and role reports.
 */
package com.norneto.qianxi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.unity3d.player.AndroidToUnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianxiSdk {

    /**
     * S_OK and S_FALSE are sent as the first value of most results to Unity and are also the
     * strings returned by isFunctionSupported.
     */
    static final String S_OK = "true";
    static final String S_FALSE = "false";
    static final String TAG = "qianxi";
    private  Context _appContext = null;
    private  Activity _activity = null;
    private  Context _activityContent = null;
    /**
     * _isInit becomes true on a successful init and is not cleared by initSdk. _initCode is 0
     * while init is pending or not started, 1 after success and -1 after failure; checkSdkInit
     * reports it while _isInit is false.
     */
    private boolean _isInit = false;
    private int _initCode = 0;

    //登录成功之后，这里是获得玩家信息
    private String _sUserId = "";
    private String _sUserName = "";
    private String _sSign = "";
    private String _sTimestamp ="";
    /**
     * Null until onCreate runs, so the lifecycle forwarders and SDK commands that use it need the
     * activity to have been created first.
     */
    private AldGameManger _aldManager;


    /**
     * The nested holder class is initialised only on the first call, so the instance is created
     * lazily and once, with the JVM's class-initialisation locking guarding that step.
     */
    public static QianxiSdk getInstance() {
        return QianxiSdkInst.instance;
    }

    private static class QianxiSdkInst {
        private static final QianxiSdk instance = new QianxiSdk();
    }

    /**
     * When true and a user id is cached, sdkLogin answers from the cache instead of calling the
     * SDK; it starts false.
     */
    private boolean _isLeidianLogin = false;

    /**
     * QianxiApplication calls this from Application.onCreate, which Android runs before any
     * activity's onCreate, so the application-level SDK setup precedes init and login.
     */
    public void initApplication(Application application) {
        _appContext = application.getApplicationContext();
        //聚合SDK初始化相关的
        AldGameManger.getInstance().applicationOnCreate(application);
    }

    /**
     * The bundle is not used; the activity is kept in both _activity and _activityContent.
     */
    public void onCreate(Activity activity, Bundle bundle)
    {
        _activityContent = activity;
        _activity = activity;
        _aldManager = AldGameManger.getInstance();
    }

    public void onStart(Activity activity)
    {
        _aldManager.onStart(activity);
    }

    public void onPause(Activity activity) {
        _aldManager.onPause(activity);
    }

    public void onResume(Activity activity) {
        _aldManager.onResume(activity);
    }

    public void onStop(Activity activity) {
        _aldManager.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        _aldManager.onDestroy(activity);
    }

    /**
     * The activity argument is not passed on; only the request code, result code and intent reach
     * the manager.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        _aldManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,int[] grantResults)
    {
       _aldManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        _aldManager.onWindowFocusChanged(hasFocus,activity);
    }

    public void onAttachedToWindow(Activity activity) {
        AldGameManger.getInstance().onAttachedToWindow();
    }

    public void onDetachedFromWindow(Activity activity) {
        AldGameManger.getInstance().onDetachedFromWindow();
    }


    /**
     * Called by the SDK listener. Success sets _isInit and code 1 and sends "true","0"; failure
     * sets code -1 and sends "false","-1".
     */
    public void onsdkInitFinished(boolean success) {
        if (success) {
            Log.d(TAG, "初始化成功");
            _isInit = true;
            _initCode = 1;

            getInstance().sendInit(S_OK, "0");
        } else {
            Log.d(TAG, "初始化失败");
            _initCode = -1;
            getInstance().sendInit(S_FALSE, "-1");
        }
    }

    /**
     * Lets Unity ask again for the init result. Before any callback it sends "false","0", and
     * after a failed init it sends "false","-1". After any earlier success it sends "true","0",
     * even while a later initSdk is still pending.
     */
    public void checkSdkInit() {
        if (_isInit) {
            sendInit(S_OK, "0");
        } else {
            sendInit(S_FALSE, "" + _initCode);
        }
    }

    void sendInit(String code, String message) {
        AndroidToUnity.SendMessageToUnity("OnInitResult", code, message);
    }

    // 初始化SDK
    public void initSdk() {
        // Reset to 0 so checkSdkInit reports a pending state until the new callback arrives.
        _initCode = 0;
        AldGameManger.getInstance().init(_activity, mSDKListener);
    }

    /**
     * This one listener receives the asynchronous init, login, logout, exit and payment results
     * from AldGameManger.
     */
    private AldGameManger.SDKCallback mSDKListener = new AldGameManger.SDKCallback() {
        @Override
        public void onInitFinished(boolean success) {
            onsdkInitFinished(success);
        }

        @Override
        public void onLoginFinished(boolean success, AldUserData userData) {
            // On success the four user fields are cached before the message is sent, so sdkPay and
            // uploadRole use this uid. On failure only "false" is sent and the earlier cache is
            // kept.
            if (success) {
                Log.d(TAG, "登入成功");
                _sUserId = userData.getUserId();
                _sSign = userData.getSign();
                _sTimestamp = userData.getTimestamp();
                _sUserName = userData.getUserName();
                Log.d(TAG, "登入成功 " + userData.toString());
                //通知unity用户登录成功
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_OK, _sUserId, _sUserName, _sSign, _sTimestamp);
            } else {
                //登入失败
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_FALSE);
            }
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "登出成功");
            // The old user id is copied into the result before being cleared, so Unity learns
            // which user left; name, sign and timestamp keep their values.
            final String[] result = {S_OK, _sUserId};
            _sUserId = "";

            AndroidToUnity.SendMessageToUnity("OnLogoutResult", result);
        }

        @Override
        public void onExit(boolean isChannelExit) {
            // The activity is finished only when the channel reports its own exit; otherwise
            // nothing happens here.
            if (isChannelExit) {
                Log.d(TAG, "退出游戏");
                _activity.finish();
            }
        }

        @Override
        public void onPayFinished(boolean success, OrderInfo orderInfo) {
            if (success) {
                //充值成功
                final String result[] = {S_OK, orderInfo.toString()};
                Log.d(TAG, "充值成功 " + result[1]);
                AndroidToUnity.SendMessageToUnity("OnPayResult", result);
            } else {
                //充值失败
                Log.d(TAG, "充值失败 ");
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_FALSE, "");
            }
        }
    };


    // 登录
    public void sdkLogin() {
        // Answers from the cache only when _isLeidianLogin is true and a non-empty user id is
        // cached. Otherwise it starts the SDK login, whose result arrives in onLoginFinished.
        if (_isLeidianLogin && _sUserId != "" &&  _sUserId.length() > 0) {
            AndroidToUnity.SendMessageToUnity("OnLoginResult", S_OK, _sUserId, _sUserName, _sSign, _sTimestamp);
        }  else {
            //未登录,去登录
            _aldManager.login(_activity);
        }
    }

    // 登出
    public void sdkLogout() {
        _aldManager.logout(_activity);
    }

    // 充值
    public void sdkPay(String[] params) {
        // Reads eleven values from params[1] to params[11], so params needs at least 12 entries or
        // an ArrayIndexOutOfBoundsException is thrown. params[4] is the amount and must parse as a
        // double; for example "6.00" becomes 6.0. The uid comes from the login cache and is empty
        // if no login has succeeded.
        int index = 1;
        final String orderId = params[index++];
        final String notifyUrl = params[index++];
        final String attach = params[index++];
        final double money = Double.parseDouble(params[index++]);
        final String productId = params[index++];
        final String productDesc = params[index++];
        final String serverId = params[index++];
        final String serverName = params[index++];
        final String roleId = params[index++];
        final String roleName = params[index++];
        final String roleLevel = params[index++];
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setServerId(serverId);// 玩家所在的区服Id
        orderInfo.setUid(_sUserId);// 用户id，登录时候返回的数据
        orderInfo.setServerName(serverName);  // 玩家所在服务器名称
        orderInfo.setRoleId(roleId);// 角色 id
        orderInfo.setRoleName(roleName);// 角色名称
        orderInfo.setRoleLevel(roleLevel);// 角色等级
        orderInfo.setProductDesc(productDesc);// 商品描述
        orderInfo.setProducId(productId); // 商品id
        orderInfo.setCpOrderId(orderId);// 订单号
        orderInfo.setAmount(money);// 充值金额
        orderInfo.setCallbackURL(notifyUrl);// 充值回调地址
        orderInfo.setCallbackInfo(attach);// 回调信息
        _aldManager.pay(_activity, orderInfo);
    }

    // 上报角色信息
    public void uploadRole(String[] params) {
        // Reads params[1] to params[8]: the action code, then role id, name, level, VIP level,
        // server id, server name and balance. The action must parse as an int.
        int index = 1;
        final int action = Integer.parseInt(params[index++]);
        final String roleId = params[index++];
        final String roleName = params[index++];
        final String roleLv = params[index++];
        final String roleVip = params[index++];
        final String serverId = params[index++];
        final String serverName = params[index++];
        final String roleBalance = params[index++];

        RoleData roleData = new RoleData();
        roleData.setRoleId(roleId);// 游戏中角色id
        roleData.setUid(_sUserId);// 用户id，登录时候返回的数据
        roleData.setRoleName(roleName);// 角色名称
        roleData.setRoleLevel(roleLv);// 角色等级
        roleData.setServerId(serverId);// 角色所在的区服 ID
        roleData.setServerName(serverName);// 角色所在的区服名称
        roleData.setBalance(roleBalance);// 角色充值货币余额
        roleData.setVipLevel(roleVip);// vip 等级
        // Action 1 reports role creation, 2 role login, 3 level up and 4 role logout; any other
        // value builds the RoleData but reports nothing.
        if (action == 1) {
            _aldManager.roleCreate(_activity,roleData);
        } else if (action == 2) {
            _aldManager.roleLogin(_activity,roleData);
        } else if (action == 3) {
            _aldManager.roleLevelUp(_activity,roleData);
        } else if (action == 4) {
            _aldManager.roleLogout(_activity,roleData);
        }
    }

    //调用SDK分享功能
    public void sdkShare(String[] params) {

        // params[1] is the function code, handed to Extend unchanged.
        int shareType = Integer.parseInt(params[1]);
        // When the code is unsupported the call is only logged, and Unity receives no
        // OnShareResult.
        boolean isSupported = Extend.getInstance().isFunctionSupported(shareType);
        if (isSupported) {
            Extend.getInstance().callFunctionWithParamsCallBack(_activity, shareType, new ExtendCallBack() {

                @Override
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnShareResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnShareResult", S_FALSE);
                }

            });
        } else {
            Log.d(TAG, "==========暂不支持功能:" + shareType);

        }

    }

    //粉丝中心
    public void gotoFansHome() {
        // Same pattern as sdkShare with the fixed code 103. Unity gets OnGotoFansHomeResult from
        // the callback, or nothing if the code is unsupported.
        boolean isSupported = Extend.getInstance().isFunctionSupported(103);
        if (isSupported) {
            Extend.getInstance().callFunctionWithParamsCallBack(_activity, 103, new ExtendCallBack() {

                @Override
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnGotoFansHomeResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnGotoFansHomeResult", S_FALSE);
                }

            });
        } else {
            Log.d(TAG, "==========暂不支持功能 :103");

        }
    }

    //跳转应用商店
    public  void gotoAppStore() {
        // Same pattern with the fixed code 105. An unsupported code is only logged and sends no
        // OnGotoAppStoreResult.
        boolean isSupported = Extend.getInstance().isFunctionSupported(105);
        if (isSupported) {
            Extend.getInstance().callFunctionWithParamsCallBack(_activity, 105, new ExtendCallBack() {

                @Override
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnGotoAppStoreResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnGotoAppStoreResult", S_FALSE);
                }

            });
        } else {
            Log.d(TAG, "==========暂不支持功能105");

        }


    }
    public void trackEvent(String[] params) {
        // params[1] is the event name, params[2] its value and params[3] an int revenue. Only
        // whether revenue is above zero is passed on, so "0" gives false and "5" gives true.
        int index = 1;
        final String eventName = params[index++];
        final String eventValue = params[index++];
        final int revenue = Integer.parseInt(params[index++]);
        _aldManager.trackEvent(_activity, eventName, eventValue, revenue > 0);
    }

    public void rateUsInApp() {
        // Starts the review flow through the manager; no result is sent to Unity.
        _aldManager.launchReviewFlow(_activity);
    }

    public void rateUs() {
    }

    public void headPortrait() {
        // Sends the picked image's path as OnHeadPortraitResult, with no status value; a null or
        // empty path sends nothing.
        _aldManager.headPortrait(new AldGameManger.headPortraitCallback() {
            @Override
            public void result(Uri uri) {
                String photoPath = uri.getPath();
                if (!TextUtils.isEmpty(photoPath)) {
                    Log.d("TAG", photoPath);
                    AndroidToUnity.SendMessageToUnity("OnHeadPortraitResult", photoPath);
                }
            }
        });
    }

    /**
     * 查询所有商品信息
     */
    public void productDetails() {
        _aldManager.productDetails(new AldGameManger.ProductDetailsCallback() {
            @Override
            public void success(List<ProductDetails> list) {
                // An empty list returns without messaging Unity, so no OnProductDetailsResult
                // arrives for it.
                if (list.size() == 0) {
                    return;
                }

                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                // The currency code of the first product is used for the whole list.
                String currencyCode = list.get(0).getCurrencyCode();
                try {
                    for (ProductDetails v : list) {
                        // Each product becomes an object with "id" and "money", with money turned
                        // into a string. The message is shaped like {"code": ..., "products":
                        // [{"id": ..., "money": ...}]}.
                        JSONObject js = new JSONObject();
                        js.put("id", v.getProductId());
                        js.put("money", "" + v.getCurrency());
                        array.put(js);
                    }

                    json.put("code", currencyCode);
                    json.put("products", array);

                    AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_OK, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int code, String message) {
                // 拉取失败调用
                AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_FALSE, message);
            }
        });
    }

    public void sdkExit() {
        // The outcome arrives in mSDKListener.onExit, which finishes the activity only for a
        // channel exit.
        _aldManager.exit(_activity);
    }

    /**
     * Answers GetNativeData synchronously, unlike the Extend calls above that report through
     * callbacks.
     */
    public String isFunctionSupported(String[] params) {
        // params[1] must parse as an int. The result is the string "true" or "false".
        int functionCode = Integer.parseInt(params[1]);
        boolean isSupported = Extend.getInstance().isFunctionSupported(functionCode);
        if (isSupported) {
            return S_OK;
        } else {
            return S_FALSE;
        }
    }

    public void OnUnityAwakeExecute() {
    }

    public void OnUnityStartExecute() {
    }

    public void attachBaseContent(Application app, Context base) {


    }

    /**
     * Returning false lets QianxiActivity pass the key to its base class; returning true would
     * consume it there.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 动态权限申请,使用PermissionX库
     *
     * @param params
     */
    public void RequestPermissionByX(String[] params) {
        // Layout: params[1] is the rationale, [2] the positive button, [3] the negative button,
        // [4] the go-to-settings text, and [5] onward the permission names. With fewer than 6
        // entries there is no permission, and the call returns.
        int length = params.length;
        if (length < 6) {
            return;
        }
        int idx = 1;
        final String rationale = params[idx++];
        final String positiveText = params[idx++];
        final String negativeText = params[idx++];
        final String forwardToSettingsText = params[idx++];
        ArrayList<String> permissionList = new ArrayList<>();
        // Empty names are skipped. For example, a 7-entry array with params[5] "" and params[6]
        // "android.permission.CAMERA" requests only the camera permission, and if no name is left
        // nothing is requested.
        for (int i = 5; i < length; i++) {
            String permission = params[i];
            if (permission.length() == 0) {
                continue;
            }
            permissionList.add(permission);
        }
        if (permissionList.size() == 0) {
            return;
        }

        // _activity must be an AppCompatActivity for this cast to succeed.
        PermissionBuilder builder = PermissionX.init((AppCompatActivity) _activity).permissions(permissionList);
        // An empty rationale skips the explanation dialog, and an empty settings text skips the
        // dialog that sends the user to settings; both dialogs reuse the same button texts.
        if (rationale.length() > 0) {
            builder.onExplainRequestReason((scope, deniedList) ->
                    scope.showRequestReasonDialog(deniedList, rationale, positiveText, negativeText));
        }
        if (forwardToSettingsText.length() > 0) {
            builder.onForwardToSettings((scope, deniedList) ->
                    scope.showForwardToSettingsDialog(deniedList, forwardToSettingsText, positiveText, negativeText));
        }
        // The outcome is only logged; nothing is sent to Unity.
        builder.request((allGranted, grantedList, deniedList) -> {
            Log.i(QianxiSdk.TAG, "权限通过:" + TextUtils.join(",", grantedList));
            Log.i(QianxiSdk.TAG, "权限拒绝:" + TextUtils.join(",", deniedList));
        });
    }
}
