/*
 * Lists the ways to bind the session user's account: email, plus Google, Facebook and 336 items
 * that are shown only when that SDK exists. It also fetches which methods are already bound and
 * marks those as bound. Tapping a third-party item goes through BindOptionClickListener, then
 * IsLoggedCallback, then LoginResultCallback. Each callback passes the SDK result to
 * handleLoginResult through checkLoginResult, and on success bindAccount sends mode, open_id and
 * token to the server and then reloads the bind status. The host must be an AccountBindActivity,
 * and AccountSession must hold a session.
 */
package com.cybenia.user.view.fragment;

import http.HttpCallback;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import app.model.ResultInfo;

import util.ResourceUtil;
import util.ToastUtil;

import dialog.DialogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.AccountSession;
import app.sdk.SdkManager;

import app.sdk.api.ResultCallback;
import app.sdk.api.AccountSdk;

/**
 * 绑定账号主界面
 */
public class AccountBindMainFragment extends Fragment {

    /**
     * setupBindItem overwrites this for every item shown, so it ends up as the last SDK registered
     * (336 if present, else Facebook, else Google). onActivityResult forwards only to that SDK.
     */
    protected AccountSdk accountSdk;
    /**
     * Set by IsLoggedCallback just before the SDK login starts; while it is null, onActivityResult
     * ignores results.
     */
    protected ResultCallback resultCallback;

    private TextView privacyPolicyText, googleBindText, emailBindText, facebookBindText, bind336Text;
    /**
     * Package-private because BindOptionClickListener reads it to enforce the agreement check.
     */
    CheckBox agreeCheckBox;
    private LinearLayout bindContainer, guestModeLayout, googleBindLayout, facebookBindLayout, emailBindLayout, bind336Layout;
    /**
     * Package-private because the click listener and the login callbacks pass it to the SDK.
     */
    AccountBindActivity activity;
    private ImageView bind336Icon;
    private int requestCode = 9995349;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (accountSdk != null && resultCallback != null) {
            accountSdk.onActivityResult(requestCode, resultCode, data, resultCallback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is hosted by any other activity.
        activity = (AccountBindActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResId(activity, "layout", "ald_bind_account"), null, false);
        bindViews(view, activity);
        setupListeners(activity);
        return view;
    }

    /**
     * Lets the bind option callbacks reach the private login result handler.
     */
    static boolean checkLoginResult(AccountBindMainFragment fragment, ResultInfo result) {
        return fragment.handleLoginResult(result);
    }

    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * loadBindStatus starts its request before the third-party items are looked up, so the
     * response handler checks their layouts for null.
     */
    private void bindViews(View view, Context context) {
        privacyPolicyText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_privacy_policy"));
        agreeCheckBox = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_check"));
        googleBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_google_bind_txt"));
        emailBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind_txt"));
        facebookBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_facebook_bind_txt"));
        bind336Text = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_336_bind_txt"));
        emailBindLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind"));
        guestModeLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_guest_mode"));
        bindContainer = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_layout"));
        loadBindStatus(activity, String.valueOf(AccountSession.getInstance().session.userId));
        // An item stays hidden unless its SDK reports that it exists.
        if (SdkManager.getInstance().sdkManager2.googleSdk.exist()) {
            googleBindLayout = (LinearLayout) setupBindItem(view, context, googleBindLayout, SdkManager.getInstance().sdkManager2.googleSdk, "ald_user_google_bind");
        }
        if (SdkManager.getInstance().sdkManager2.facebookSdk.exist()) {
            facebookBindLayout = (LinearLayout) setupBindItem(view, context, facebookBindLayout, SdkManager.getInstance().sdkManager2.facebookSdk, "ald_user_facebook_bind");
        }
        if (SdkManager.getInstance().sdkManager2.sdk336.exist()) {
            bind336Icon = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_336_bind_iv"));
            bind336Icon.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_336_login"));
            bind336Layout = (LinearLayout) setupBindItem(view, context, bind336Layout, SdkManager.getInstance().sdkManager2.sdk336, "ald_user_336_bind");
        }
    }

    /**
     * The itemView argument is replaced by the lookup, so the caller must store the returned view.
     * That view is made visible and wired to a listener bound to the given SDK.
     */
    private View setupBindItem(View view, Context context, View itemView, AccountSdk accountSdk, String id) {
        this.accountSdk = accountSdk;
        itemView = view.findViewById(ResourceUtil.getResId(context, "id", id));
        itemView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(new BindOptionClickListener(this, context, accountSdk));
        return itemView;
    }

    /**
     * A code-0 result carries JSON data whose mode is parsed as the app type. For example, data
     * {"mode":"3","open_id":"o","token":"t"} calls bindAccount(3, "o", "t"). It returns true even
     * when that JSON fails to parse.
     */
    private boolean handleLoginResult(ResultInfo result) {
        if (result.code == 0) {
            try {
                JSONObject data = new JSONObject(result.data);
                String mode = data.optString("mode");
                String persionId = data.optString("open_id");
                String token = data.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + persionId);
                bindAccount(Integer.parseInt(mode), persionId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /*
       点击监听
    */
    private void setupListeners(Activity activity){
        // Email binding needs the agreement box checked; otherwise a toast joins the "please
        // check" and privacy-policy strings.
        emailBindLayout.setOnClickListener(v->{
            if(!agreeCheckBox.isChecked()){
                String msg = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"));
                msg = msg + activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                ToastUtil.show(activity.getApplicationContext(),msg);
                return;
            }
            this.activity.showFragment(EmailBindFragment.newInstance());

        });
        // Guest mode closes the host activity without binding anything.
        guestModeLayout.setOnClickListener(view -> this.activity.finish());
        privacyPolicyText.setOnClickListener(view ->startActivity(new Intent(activity, PrivacyPolicyActivity.class)));
    }


    private void bindAccount(int appType, String openId, String openToken) {

        // The loading dialog cannot be cancelled, and it is dismissed on every response, including
        // a null one.
        Dialog dialog = DialogFactory.showLoadingDialog(activity, "", false);
        ApiClient.getInstance().bindAccount(String.valueOf(AccountSession.getInstance().session.userId), appType, openId, openToken, new HttpCallback() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                if (responseInfo == null) {
                    ToastUtil.show(activity, ResourceUtil.getResId(activity, "string", "ald_network_error_try"));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    int code = json.optInt("code");
                    // The server's msg is shown for both success and failure; only code 0 triggers
                    // a status reload.
                    activity.runOnUiThread(() -> ToastUtil.show(activity, json.optString("msg")));
                    if (code == 0) {
                        loadBindStatus(activity, String.valueOf(AccountSession.getInstance().session.userId));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The outer response is checked for code, and only the decrypted response is read for
     * bind_arr. Bound types are found by substring in the array's text: for bind_arr [2,4], the
     * text "[2,4]" marks email and Facebook as bound and disables them, and leaves Google
     * unchanged.
     */
    private void loadBindStatus(Activity activity, String userId) {
        Dialog dialog = DialogFactory.showLoadingDialog(activity, "", false);
        ApiClient.getInstance().fetchBinds(userId, new HttpCallback() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                if (responseInfo == null) {
                    ToastUtil.show(activity, ResourceUtil.getResId(activity, "string", "ald_network_error_try"));
                    return;
                }
                try {
                    JSONObject bindData = new JSONObject(responseInfo);
                    int code = bindData.optInt("code");
                    if (0 != code) {
                        activity.runOnUiThread(() -> ToastUtil.show(activity, bindData.optString("msg")));
                    } else {
                        JSONObject json = new JSONObject(ApiClient.getInstance().decryptResponse(responseInfo));
                        JSONArray bindArray = json.getJSONArray("bind_arr");
                        String strBindArray = bindArray.toString();
                        if (strBindArray.contains(String.valueOf(3))) {
                            googleBindText.setText(getString(ResourceUtil.getResId(activity, "string", "ald_ui_bind_google")) + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind_google")) + "）");
                            if (googleBindLayout != null) {
                                googleBindLayout.setEnabled(false);
                            }
                        }
                        if (strBindArray.contains(String.valueOf(4))) {
                            if (facebookBindLayout != null) {
                                facebookBindLayout.setEnabled(false);
                            }
                            facebookBindText.setText(getString(ResourceUtil.getResId(activity, "string", "ald_ui_bind_facebook")) + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind_facebook")) + "）");
                        }
                        if (strBindArray.contains(String.valueOf(2))) {
                            emailBindLayout.setEnabled(false);
                            emailBindText.setText(getString(ResourceUtil.getResId(activity, "string", "ald_ui_bind_email")) + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind")) + "）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
