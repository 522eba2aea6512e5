/*
 * Main login page: it reports that the page opened, shows or hides entries by channel id and by
 * which account SDKs exist, and wires their clicks. SDK entries go through FastLoginClickListener
 * and its callbacks, the 345 and 351 entries through their own listeners, and all of these end in
 * serverLogin, which posts mode, id and token to the server and calls performLogin on success;
 * guest login uses its own request. pendingPlatform and pendingResultCallback hold the SDK login
 * in progress so the host's onActivityResult can forward results to it.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import http.HttpCallback;
import advert.AdvertManager;
import app.model.ResultInfo;
import app.sdk.SdkManager;
import app.sdk.api.AccountSdk;
import app.sdk.api.BaseSdk;
import app.sdk.api.ResultCallback;
import util.ChannelUtil;
import util.ResourceUtil;
import util.ToastUtil;
import dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

// 登录页面的主入口
public class LoginMainView extends BasePage {
    /** 用于处理ActivityResult 解耦*/
    protected BaseSdk pendingPlatform;
    /**
     * Set by FastLoginCallback just before an SDK login starts and never cleared in this class, so
     * a later activity result still reaches the last SDK and callback.
     */
    protected ResultCallback pendingResultCallback;


    //隐私协议的选择框
    CheckBox privacyCheckBox;
    private int requestCode = 9999;
    /**
     * The caller's listener; it receives register clicks and is handed to performLogin.
     */
    private View.OnClickListener clickListener;
    /**
     * Gets onLoginSuccess after performLogin succeeds, and onLoginFailure(0) on null or non-zero
     * server responses.
     */
    private LoginActivity.LoginResultListener loginListener;



    //google, facebook, 336 登录
    private LinearLayout googleLoginLayout, facebookLoginLayout, login336Layout;

    private ImageView login336Icon;

    private TextView login336Text;

    /**
     * Reports SDK_OPEN_LOGIN before any view is bound; the layout name ald_login_main goes to
     * BasePage.
     */
    public LoginMainView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "ald_login_main");
        AdvertManager.getInstance().reportStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN,null);
        clickListener = listener;
        loginListener = loginResultListener;
        bindViews(activity, listener);
    }

    private void bindViews(final Activity activity, final View.OnClickListener listener) {
        //绑定Id
        LinearLayout loginByFastRegisterLayout = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_fast_register")); // 快速注册
        LinearLayout loginByFastGuestLayout = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_fast_guest")); // 游客登陆
        LinearLayout loginByUserLayout = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_user_login_layout")); // 用户登录

        LinearLayout loginByQooLayout = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_fast_qoo")); // 345 渠道登陆
        LinearLayout loginByLeidianLayout = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_fast_leidian")); // 雷电 渠道登陆
        LinearLayout loginByLandieLayout = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_fast_landie")); // landie 渠道登陆

        // 判断展示345登陆
        if (ChannelUtil.getChannelId(activity).equals("345")) {
            loginByFastRegisterLayout.setVisibility(View.GONE);
            loginByFastGuestLayout.setVisibility(View.GONE);
            loginByQooLayout.setVisibility(View.VISIBLE);
        }

        if (ChannelUtil.getChannelId(activity).equals("338")) {
            loginByLeidianLayout.setVisibility(View.GONE);
        }

        // 判断展示 landie登陆
        if (ChannelUtil.getChannelId(activity).equals("351")) {
            loginByLandieLayout.setVisibility(View.VISIBLE);
        }




        //判断是否要添加google和 facebook
        if (SdkManager.getInstance().sdkManager2.googleSdk.exist()) {
            bindFastLogin(contentView, activity, googleLoginLayout, SdkManager.getInstance().sdkManager2.googleSdk, "ald_login_account_fast_google");
        }

        if (SdkManager.getInstance().sdkManager2.facebookSdk.exist()) {
            bindFastLogin(contentView, activity, facebookLoginLayout, SdkManager.getInstance().sdkManager2.facebookSdk, "ald_login_account_fast_facebook");
        }

        if (SdkManager.getInstance().sdkManager2.sdk336.exist()) {
            // Looked up only when sdk336 exists; the icon is set to the ald_336_login drawable
            // before the entry is bound.
            login336Text = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "lp_login_main_336_text"));
            login336Icon = this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_login_account_336_iv"));
            login336Icon.setImageResource(ResourceUtil.getIdentifier(activity, "drawable", "ald_336_login"));
            bindFastLogin(contentView, activity, login336Layout, SdkManager.getInstance().sdkManager2.sdk336, "ald_login_account_336");
        }
        // 345的渠道
        if (SdkManager.getInstance().sdkManager2.sdk345.exist()) {
            bindFastLogin(contentView, activity, loginByQooLayout, SdkManager.getInstance().sdkManager2.sdk345, "ald_login_account_fast_qoo");
        }

        SdkManager.getInstance().sdkManager2.sdk338.exist();

        // landie 渠道
        if (SdkManager.getInstance().sdkManager2.sdk351.exist()) {
            bindFastLogin(contentView, activity, loginByLandieLayout, SdkManager.getInstance().sdkManager2.sdk351, "ald_login_account_fast_landie");
        }


        // 隐私协议选择框
        privacyCheckBox = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_privacy_policy_checkbox"));
        TextView privacyTextView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "ald_privacy_policy"));


        // Tag 6 on the register entry, whose click reports SDK_SELECT_REGISTER and then passes the
        // view to the caller's listener.
        loginByFastRegisterLayout.setTag(6);

        // 设置点击的监听
        loginByFastRegisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SELECT_REGISTER,null);
                listener.onClick(v);
            }
        });
        // Opens PrivacyPolicyActivity; this link does not depend on the check box.
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });

        // 345渠道的登陆
        loginByQooLayout.setOnClickListener(new FastQooClickListener(this, activity));

        // landie渠道的登陆
        loginByLandieLayout.setOnClickListener(new LandieClickListener(this, activity));

        //游客
        loginByFastGuestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported on every click, before the privacy check, so a click with the box
                // unchecked is still counted.
                AdvertManager.getInstance().reportStatus(AdvertStatusEnum.SDK_Guest_LOGIN,null);
                Dialog dialog;
                if (!privacyCheckBox.isChecked()) {
                    String privacyString = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_pleas_check"));
                    String privacyStringsplit = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    privacyString += privacyStringsplit;
                    ToastUtil.show(activity.getApplicationContext(), privacyString);
                } else {
                    // Shown for the guest request and dismissed first thing in its callback.
                    dialog = DialogFactory.createLoadingDialog(activity, "", false);
                    dialog.show();
                    ApiClient.getInstance().guestLogin("", "", "", new HttpCallback() {
                        @Override
                        public void onFinish(String result) {
                            dialog.dismiss();
                            // A null result is treated as a network error: toast and
                            // onLoginFailure(0), with no retry.
                            if (result == null) {
                                ToastUtil.show(activity, ResourceUtil.getIdentifier(activity, "string", "ald_network_error_try"));
                                loginListener.onLoginFailure(0);
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(result);
                                // optInt gives 0 for a missing code, so a body without a code
                                // field takes the success path.
                                if (json.optInt("code") != 0) {
                                    String msg = json.optString("msg");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(activity, msg);
                                            loginListener.onLoginFailure(0);
                                        }
                                    });
                                } else {
                                    // Mode 9 with the raw result; on success loginListener is
                                    // notified and then the user's bound channels are fetched.
                                    if (performLogin(9, true, null, null, result, listener)) {
                                        loginListener.onLoginSuccess();

                                        // The user id comes from decryptResponse applied to the
                                        // whole raw result, not from the outer JSON.
                                        String userId = new JSONObject(ApiClient.getInstance().decryptResponse(result)).optString("user_id");
                                        //获取用户绑定渠道
                                        ApiClient.getInstance().fetchBinds(userId, new HttpCallback() {
                                            @Override
                                            public void onFinish(String result) {
                                                // Null or non-zero responses end the fetch here; the
                                                // guest login has already been reported as
                                                // successful by then.
                                                if (result == null) {
                                                    return;
                                                }
                                                try {
                                                    JSONObject json = new JSONObject(result);
                                                    if (json.optInt("code") != 0) {
                                                        activity.runOnUiThread(() -> ToastUtil.show(json.optString("msg")));
                                                        return;
                                                    }
                                                    JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                                    String bindArr = data.getJSONArray("bind_arr").toString();
                                                    if (bindArr.contains(String.valueOf(3)) && bindArr.contains(String.valueOf(4))) {
                                                        bindArr.contains(String.valueOf(2));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response is only printed; loginListener hears
                                // neither success nor failure, and the dialog is already
                                // dismissed.
                                e.printStackTrace();
                            }
                        }
                    });


                }
            }
        });
    }


    /**
     * Compares by reference against the SdkManager instances; only google, facebook and 336 are
     * reported, so any other SDK passed in produces no report.
     */
    void trackPlatformClick(AccountSdk platform) {
        if (platform == SdkManager.getInstance().sdkManager2.googleSdk) {
            AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_GOOGLE_LOGIN,null);
        }
        if (platform == SdkManager.getInstance().sdkManager2.facebookSdk) {
            AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_FACEBOOK_LOGIN,null);
        }
        if (platform == SdkManager.getInstance().sdkManager2.sdk336) {
            AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_336_LOGIN,null);
        }
    }



    /**
     * 绑定快速登录
     */

    private void bindFastLogin(View view, Activity activity, View entryLayout, AccountSdk platform, String name) {
        // The entry is found by id name and made visible even if the layout hid it; its listener
        // holds this view, the SDK and the activity.
        View layout = view.findViewById(ResourceUtil.getIdentifier(activity, "id", name));
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new FastLoginClickListener(this, platform, activity));
    }


    /**
     * 快速登录处理回调操作
     */
    boolean handleFastLoginResult(Activity activity, ResultInfo result) {
        // Accepts only a non-null result with code 0; otherwise false, so FastLoginCallback falls
        // back to a full SDK login and FastLoginRetryCallback shows the message.
        if (result != null && result.code == 0) {
            try {
                // 获取渠道存储身份标识
                JSONObject object = new JSONObject(result.data);
                String mode = object.optString("mode");
                String personId = object.optString("open_id");
                String token = object.optString("token");

                //登录
                FLogger.d("登录mode:" + mode + "personId:" + personId);
                serverLogin(activity, Integer.parseInt(mode), personId, token);

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            // true means serverLogin was started, not that it succeeded; the server's answer
            // arrives later through loginListener.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录入口
     */
    public void serverLogin(final Activity activity, final int mode, String uniqueId, String token) {

        final Dialog dialog = DialogFactory.createLoadingDialog(activity, "", false);
        AdvertManager.getInstance().reportStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);
        ApiClient.getInstance().loginWithMode(mode, uniqueId, token, new HttpCallback() {
            @Override
            public void onFinish(String result) {
                // Dismissed before the response is examined, so every outcome, including null,
                // closes it.
                dialog.dismiss();

                FLogger.d("第三方登录：" + result);
                if (result == null) {
                    ToastUtil.show(activity, ResourceUtil.getIdentifier(activity, "string", "ald_network_error_try"));
                    loginListener.onLoginFailure(0);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // Non-zero code: the server's msg is toasted and failure reported on the UI
                    // thread; zero or missing code continues to performLogin with the same mode.
                    if (code != 0) {
                        activity.runOnUiThread(() -> {
                            ToastUtil.show(json.optString("msg"));
                            loginListener.onLoginFailure(0);
                        });
                    } else {
                        if (performLogin(mode, true, null, null, result, clickListener)) {
                            loginListener.onLoginSuccess();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; loginListener is not told.
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 外部onActivityResult 需要调用这个函数
     */

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded only when both pending fields are set, so before any SDK login has started
        // here it does nothing; the codes and intent pass through unchanged.
        if (pendingPlatform != null && pendingResultCallback != null) {
            pendingPlatform.onActivityResult(requestCode, resultCode, data, pendingResultCallback);
        }
    }

}
