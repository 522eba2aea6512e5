/*
 * Runs a three-step password recovery flow: enter the email, check an emailed code, then set a new
 * password. Each step lives in its own ViewStub, which is inflated and wired the first time the
 * step is shown and only toggled by visibility after that. The back button on step one, the
 * get-code view and the final confirm button hand their clicks to the outer listener with tags 11,
 * 12 and 25. The public sendVerifyCode and resetPassword methods make the network calls for the
 * get-code and reset steps. The edit fields and the codeSent flag are shared across steps, because
 * later requests read text typed in earlier steps.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.GameSdkImpl;

import app.sdk.api.ResultCallback;
import dialog.DialogFactory;
import http.HttpCallback;
import app.model.AppConfig;
import app.model.ResultInfo;
import app.sdk.SdkManager;
import util.ResourceUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view lookup goes through contentView, which is inherited from BasePage and holds the
 * "ald_forget_main" layout.
 */
public class ForgetPasswordPanel extends BasePage implements View.OnClickListener {
    private EditText accountEdit, codeEdit, newPwdEdit, confirmPwdEdit;
    private TextView getCodeView;
    Activity activity;
    private ImageView newPwdEye, confirmPwdEye;
    /**
     * codeSent turns true only when sendVerifyCode gets a zero code from the server, and the
     * step-two confirm button refuses to verify until it is true.
     */
    private boolean newPwdShown = false, confirmPwdShown = false, codeSent = false;
    private View.OnClickListener listener;
    /**
     * A stub still has a parent only until it is inflated, so getParent() != null is used
     * throughout as "this step has not been built yet"; after inflation, setVisibility on the stub
     * applies to the inflated layout.
     */
    ViewStub forgetAccountStub, forgetVerifyStub, forgetResetStub;

    /**
     * bindViews must run after super, because the stub lookups need the contentView that BasePage
     * builds from the layout name.
     */
    public ForgetPasswordPanel(Activity ac, View.OnClickListener super_listener) {
        super(ac, "ald_forget_main");
        this.activity = ac;
        this.listener = super_listener;
        bindViews(activity, super_listener);
    }

    @Override
    public void onClick(View v) {
        // newPwdShown is true while the text is shown unmasked. It starts false, so the first tap
        // reveals the password and shows the closed-eye icon.
        if (v == newPwdEye) {
            newPwdEdit.setTypeface(Typeface.DEFAULT);
            newPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
            // The branch reads the flag before flipping it, so it both masks or unmasks the field
            // and swaps the eye icon to match the new state.
            if (newPwdShown) {
                newPwdEye.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_open_eye")));
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPwdShown = false;
            } else {
                newPwdEye.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_register_close_eye")));
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPwdShown = true;
            }
        }

        // The confirm field has its own flag, so the two password fields can be shown or masked
        // independently.
        if (v == confirmPwdEye) {
            confirmPwdEdit.setTypeface(Typeface.DEFAULT);
            confirmPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
            if (confirmPwdShown) {
                confirmPwdEye.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_open_eye")));
                confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdShown = false;
            } else {
                confirmPwdEye.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_register_close_eye")));
                confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdShown = true;
            }
        }
    }

    /**
     * 第一步 获取邮箱
     */
    private void inflateAccountStep() {
        // On first show the stub is inflated and its buttons are wired. On later calls, such as
        // from refreshSteps, the step is only shown again and the email field is cleared.
        if (forgetAccountStub.getParent() != null) {
            forgetAccountStub.inflate();
            accountEdit = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_1_account_edt"));
            ImageView backBtn = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_back"));
            backBtn.setOnClickListener(listener);
            // the tag tells the outer listener which button was pressed
            backBtn.setTag(11);
            TextView customerService = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_fb_customer_service"));
            customerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The configured customer service URL is passed to this call, and the
                    // ResultCallback ignores whatever result comes back.
                    SdkManager.getInstance().sdkManager2.facebookSdk.payWithData(activity, AppConfig.getInstance().customerServiceUrl, new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo resultInfo) {
                        }
                    });
                }
            });

            final Button confirmBtn = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_account_btn"));

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An address that checkEmail rejects keeps the user on step one.
                    if (!checkEmail(activity, accountEdit.getText().toString())) {
                        return;
                    }

                    // Step one is hidden, not removed, so accountEdit still holds the email that
                    // verifyCode, sendVerifyCode and resetPassword read later.
                    inflateVerifyStep();
                    forgetAccountStub.setVisibility(View.GONE);
                }
            });
        } else {
            forgetAccountStub.setVisibility(View.VISIBLE);
            accountEdit.setText("");
        }
    }

    /**
     * 第二步 获取验证码并校验
     */
    private void inflateVerifyStep() {
        // Same lazy pattern as step one. Going back and forward again keeps the step-two views but
        // clears the code field.
        if (forgetVerifyStub.getParent() != null) {
            forgetVerifyStub.inflate();
            LinearLayout header = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_pwd_head2"));
            ImageView backBtn2 = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_back2"));
            backBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back shows step one without clearing the email, unlike re-entry
                    // through inflateAccountStep.
                    forgetAccountStub.setVisibility(View.VISIBLE);
                    forgetVerifyStub.setVisibility(View.GONE);
                }
            });
            final Button confirmBtn = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_2_verity_confirm"));
            getCodeView = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_2_get_code"));
            codeEdit = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_2_verity_code_edt"));

            // Requesting a code is left to the outer listener, which gets the view with tag 12;
            // getCodeView is also the view startCodeCountdown later receives.
            getCodeView.setOnClickListener(listener);
            getCodeView.setTag(12);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order, empty code first and then codeSent. For example,
                    // typing a code without first pressing get-code shows the "ald_get_code"
                    // toast, and no request is made.
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        String txt = activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_code_not_null_and_try"));
                        ToastUtil.showToast(activity, txt);
                        return;
                    }
                    if (!codeSent) {
                        String txt = activity.getString(ResourceUtil.getResourceId(activity, "string", "ald_get_code"));
                        ToastUtil.showToast(activity, txt);
                        return;
                    }
                    // verifyCode sends the email from step one and the code typed here.
                    verifyCode(activity, new HttpCallback() {
                        @Override
                        public void onFinish(String result) {
                            // An empty response or unparseable JSON leaves the user on step two
                            // with no message, and a nonzero "code" shows the server's "msg".
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.optInt("code") != 0) {
                                        ToastUtil.showToast(activity, json.optString("msg"));
                                        return;
                                    }
                                    // Step three is built or shown before step two is hidden, so
                                    // the panel moves forward only on a zero server code.
                                    inflateResetStep();
                                    forgetVerifyStub.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            forgetVerifyStub.setVisibility(View.VISIBLE);
            // Only the code text is cleared here; codeSent keeps whatever value the last send
            // left.
            codeEdit.setText("");
        }
    }

    /**
     * 第三步 重置密码
     */
    private void inflateResetStep() {
        // Builds the password step on first entry; on re-entry it only shows the step and clears
        // both password fields.
        if (forgetResetStub.getParent() != null) {
            forgetResetStub.inflate();
            LinearLayout header = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_pwd_head3"));
            ImageView backBtn3 = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_back3"));
            backBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetVerifyStub.setVisibility(View.VISIBLE);
                    forgetResetStub.setVisibility(View.GONE);
                }
            });
            final Button confirmBtn = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_confirm_btn"));
            newPwdEdit = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_updatepwd_pwd1"));
            confirmPwdEdit = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_updatepwd_pwd2"));
            newPwdEye = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            confirmPwdEye = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));

            // The eye icons are handled by this class's own onClick, which tells them apart by
            // comparing view references.
            newPwdEye.setOnClickListener(this);
            confirmPwdEye.setOnClickListener(this);

            // The final submit goes to the outer listener as tag 25, and resetPassword reads the
            // fields wired here.
            confirmBtn.setOnClickListener(listener);
            confirmBtn.setTag(25);
        } else {
            forgetResetStub.setVisibility(View.VISIBLE);
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
        }
    }

    /**
     * Looks up the three stubs and immediately shows step one. The other two stay unbuilt until
     * the user moves forward.
     */
    private void bindViews(Activity activity, View.OnClickListener listener) {
        forgetAccountStub = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_1_account"));
        forgetVerifyStub = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_2_verity"));
        forgetResetStub = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_forget_3_updatepwd"));
        inflateAccountStep();
    }

    /**
     * Resets the flow to step one. Later steps are hidden only if they were ever inflated, since a
     * stub that was never inflated is already not shown.
     */
    public void refreshSteps() {
        inflateAccountStep();
        if (forgetVerifyStub.getParent() == null){
            forgetVerifyStub.setVisibility(View.GONE);
        }
        if (forgetResetStub.getParent() == null) {
            forgetResetStub.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current email and code text, so steps one and two must already be inflated, or
     * accountEdit and codeEdit are still null.
     */
    public void verifyCode(Activity activity, HttpCallback callback) {
        ApiClient.getInstance().verifyForgotCode(accountEdit.getText().toString(), codeEdit.getText().toString(), callback);
    }

    /**
     * Validates locally before any request. A password that checkPassword rejects, or a mismatch
     * such as "abc123" against "abc124", stops with a toast and sends nothing.
     */
    public void resetPassword(Activity activity, final ObjCallBack callback) {
        if (!checkPassword(activity, newPwdEdit.getText().toString())) {
            return;
        }

        if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResourceId(activity, "string",
                    "ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }

        // The loading dialog is created before the request and dismissed first in the response
        // handler, so it closes for every response that arrives.
        final Dialog dialog = DialogFactory.createLoadingDialog(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_change_account")), false);

        // The request sends the email, both password entries and the verified code, all read at
        // call time from the shared fields.
        ApiClient.getInstance().resetPassword(accountEdit.getText().toString(), newPwdEdit.getText().toString(), confirmPwdEdit.getText().toString(), codeEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("code") != 0) {
                            ToastUtil.showToast(activity, json.optString("msg"));
                            return;
                        }
                        ToastUtil.showToast(activity, json.optString("msg"));
                        // On success the server message is shown, and the caller gets a
                        // two-element array of the email and the new password, in that order.
                        String[] results = {accountEdit.getText().toString(), newPwdEdit.getText().toString()};
                        callback.onFinish(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to email a forgot_pwd code to the address in accountEdit; the third argument
     * is sent as an empty string.
     */
    public void sendVerifyCode(final Activity activity) {
        final Dialog dialog = DialogFactory.createLoadingDialog(activity, "", false);
        ApiClient.getInstance().sendEmail(accountEdit.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new HttpCallback() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // The server's message is shown whether or not the send succeeded.
                    ToastUtil.showToast(activity, json.optString("msg"));
                    if (json.optInt("code") == 0) {
                        // startCodeCountdown runs only after a successful send.
                        startCodeCountdown(getCodeView);
                        codeSent = true;
                        return;
                    }
                    // A failed send resets codeSent, so an earlier successful send no longer lets
                    // the user verify.
                    codeSent = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
