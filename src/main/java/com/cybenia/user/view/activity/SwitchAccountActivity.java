/*
 * Screen for choosing another login route: account login, guest play, a privacy policy link, and
 * third-party buttons for Google, Facebook and the 336 SDK. Each third-party button is shown only
 * when SdkManager reports that its SDK exists. A third-party tap runs LoginClickListener, which
 * requires the agreement box, then LoginResultCallback and ThirdPartyLoginCallback. Both callbacks
 * feed handleLoginResult, which sends a successful result to the server through loginWithServer.
 * The SDK and callback of a running third-party login are kept in thirdSdk and currentCallback so
 * that onActivityResult can route results back.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;

import app.model.ResultInfo;
import app.sdk.SdkManager;
import app.sdk.api.AccountSdk;
import app.sdk.api.BaseSdk;
import app.sdk.api.ResultCallback;

import http.HttpCallback;

import util.ResourceUtil;
import util.ToastUtil;

import dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity {

    private ImageView backButton;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout accountLoginLayout;
    private LinearLayout guestModeLayout;
    private LinearLayout switchLayout;
    private int loginRequestCode = 9999;
    private int thirdPartyRequestCode = 8888;
    /**
     * Package-visible so LoginClickListener can require it to be checked before any third-party
     * login.
     */
    CheckBox agreeCheckBox;
    private TextView privacyPolicyText;

    /**
     * Set by LoginResultCallback just before sdk.login; read by onActivityResult.
     */
    protected BaseSdk thirdSdk;
    protected ResultCallback currentCallback;
    private LinearLayout layout336;
    private ImageView icon336;

    private void bindViews() {
        accountLoginLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_account_login"));
        backButton = findViewById(
                ResourceUtil.getResId(this, "id", "ald_switch_account_back"));
        guestModeLayout = findViewById(
                ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode"));
        switchLayout = findViewById(
                ResourceUtil.getResId(this, "id", "ald_user_switch_layout"));
        ((TextView)findViewById(
                ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode_txt"))).setText(getString(ResourceUtil.getResId(this, "string", "lp_play")));
        agreeCheckBox = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_check"));
        privacyPolicyText = findViewById(
                ResourceUtil.getResId(this, "id", "ald_switch_account_privacy_policy"));

        // Each third-party button stays hidden unless its SDK is present; bindThirdPartyButton
        // makes it visible.
        if (SdkManager.getInstance().sdkManager2.googleSdk.exist()) {
            bindThirdPartyButton(this, googleLayout, SdkManager.getInstance().sdkManager2.googleSdk, "ald_switch_account_google");
        }
        if (SdkManager.getInstance().sdkManager2.facebookSdk.exist()) {
            bindThirdPartyButton(this, facebookLayout, SdkManager.getInstance().sdkManager2.facebookSdk, "ald_switch_account_facebook");
        }
        if (SdkManager.getInstance().sdkManager2.sdk336.exist()) {
            // The 336 button also gets its icon here, from the ald_336_login drawable.
            icon336 = findViewById(ResourceUtil.getResId(this,"id","ald_switch_account_336_iv"));
            icon336.setImageResource(ResourceUtil.getResId(this, "drawable", "ald_336_login"));
            bindThirdPartyButton(this, layout336, SdkManager.getInstance().sdkManager2.sdk336, "ald_switch_account_336");
        }
    }

    private void bindListeners() {
        // The switch-login flag is set before SdkManager.login starts the account login, and then
        // this screen closes.
        accountLoginLayout.setOnClickListener((view) -> {
           AldTempData.getInstance().isSwitchAccountLogin = true;
           SdkManager.getInstance().login(SwitchAccountActivity.this);
           finish();
        });
        backButton.setOnClickListener((view) -> {
            finish();
        });
        privacyPolicyText.setOnClickListener((view) -> {
            Intent intent = new Intent(SwitchAccountActivity.this,
                    PrivacyPolicyActivity.class);
            startActivity(intent);
        });
        // Guest mode only closes this screen.
        guestModeLayout.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results arrive here for every request code. They are forwarded only when a third-party
        // login has stored both its SDK and its callback; otherwise they are just logged.
        if (thirdSdk != null && currentCallback != null) {
            thirdSdk.onActivityResult(requestCode, resultCode, intent, currentCallback);
        }
        else {
            Logger.d("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up ids, and the views must be bound before
        // bindListeners uses them.
        this.setContentView(ResourceUtil.getResId(this, "layout","ald_switch_account"));
        this.bindViews();
        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    /**
     * Looks up the button by its resource id name, makes it visible, and wires it to a
     * LoginClickListener for the given SDK.
     */
    private void bindThirdPartyButton(final Activity activity, View layout, final AccountSdk sdk, String id) {
        View buttonView = findViewById(ResourceUtil.getResId(activity, "id", id));
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setOnClickListener(new LoginClickListener(this, activity, sdk));
    }

    /**
     * Returns true for any result with code 0, even when its data fails to parse, so both callers
     * stop there. The data JSON supplies mode (parsed as an int), open_id and token for
     * loginWithServer. Any other code returns false, and the caller decides what to show.
     */
    final boolean handleLoginResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            try {
                JSONObject js = new JSONObject(resultInfo.data);
                String mode = js.optString("mode");
                String personId = js.optString("open_id");
                String token = js.optString("token");
                FLogger.d("登录mode:" + mode+"personId:" + personId);
                loginWithServer(this, Integer.parseInt(mode), personId, token);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void loginWithServer(final Activity activity, final int mode, String persionId, String token) {
        final Dialog dialog = DialogFactory.createLoadingDialog(activity, "", false);
        ApiClient.getInstance().loginWithMode(mode,
            persionId, token, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    // The loading dialog is dismissed first, so it closes on every path.
                    dialog.dismiss();
                    // A null response is treated as a network failure.
                    if (response == null) {
                        ToastUtil.show(activity, ResourceUtil.getResId(activity, "string", "ald_network_error_try"));
                        return;
                    }
                    try {
                        JSONObject res = new JSONObject(response);
                        int errorCode = res.optInt("code");
                        // A non-zero code shows the server's msg on the UI thread and keeps this
                        // screen open.
                        if (errorCode != 0) {
                            final String msg = res.optString("msg");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(activity, msg);
                                }
                            });
                            return;
                        }
                        // On success the screen closes, the third-party switch flag is set, and
                        // the decrypted response goes to onLoginResult together with the mode.
                        SwitchAccountActivity.this.finish();
                        com.cybenia.sdk.AldTempData.getInstance().isSwitchThirdAccount = true;
                        ApiClient.getInstance().onLoginResult(mode, null,
                                null, ApiClient.getInstance().decryptResponse(response));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
