/*
 * Runs a phone-number registration page. The constructor lets the base page load its layout, then
 * binds the input and action views. It hands each clickable view's click, marked by an integer
 * tag, to the caller's listener, which is expected to call requestCode or register. requestCode
 * checks the phone, shows a loading dialog, asks for a code, then passes the reply to keepCodeSign
 * and starts the countdown on the get-code view. register checks phone, code and agreement, then
 * submits them with the page's codeSign and codeTimeout.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import dialog.DialogFactory;
import http.HttpCallback;
import util.ResourceUtil;

public class PhoneRegisterPanel extends BasePage {

    private EditText phoneInput;
    private EditText codeInput;
    private CheckBox agreementBox;
    private TextView getCodeView;
    /**
     * Kept so the asynchronous register callback can hand it on to performLogin.
     */
    private View.OnClickListener clickListener;

    public PhoneRegisterPanel(Activity context, View.OnClickListener onClickListener) {
        super(context, "gowan_register_phone");

        clickListener = onClickListener;
        // Must follow super, because bindViews reads contentView.
        bindViews(context, onClickListener);
    }

    // 手机注册按钮
    public void register(Activity context) {
        // Short-circuits: the agreement box is only checked once phone and code pass.
        if (!checkPhoneAndCode(context,
                phoneInput.getText().toString(), codeInput.getText().toString()) || !checkPrivacy(context, agreementBox)) {
            return;
        }

        // The title is looked up by resource name through the application context.
        final Dialog dialog = DialogFactory.showLoadingDialog(context,
                GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        // Debug trace of the code values sent with the registration.
        FLogger.d("timeout:" + codeTimeout + " timeout_new:" + lastToken);
        // The fields are read again here, so the values sent are those at the moment of the click.
        ApiClient.getInstance().registerWithCode(phoneInput.getText().toString(), codeInput.getText().toString(),
                codeSign, codeTimeout, new HttpCallback() {
                    @Override
                    public void onFinish(String data) {
                        // The dialog is dismissed whatever the response holds.
                        dialog.dismiss();
                        // The activity is closed only when performLogin reports true.
                        if (performLogin(1, true, null, null, data, clickListener)) context.finish();
                    }
                });
    }

    // 获取验证码按钮
    public void requestCode(Activity context) {
        // An invalid phone stops here, before any dialog or request.
        if (!checkPhone(context,
                phoneInput.getText().toString())) {
            return;
        }
        final Dialog dialog = DialogFactory.showLoadingDialog(context, "", false);
        ApiClient.getInstance().sendCode(2, phoneInput.getText().toString(), new HttpCallback() {
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                // The reply goes to keepCodeSign and the countdown starts whatever the reply
                // holds.
                keepCodeSign(data);
                startCodeCountdown(getCodeView);
            }
        });
    }

    private void bindViews(Activity context, View.OnClickListener onClickListener) {
        phoneInput = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_number"));
        codeInput = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_code"));
        agreementBox = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_acceptAgreement"));

        TextView loginView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_login"));
        TextView helpView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_help"));
        TextView agreementView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_agreement"));
        getCodeView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_get_code"));
        Button registerView = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_register_phone_register"));

        // The shared listener tells views apart by these tags: 2 login, 7 help, 9 agreement, 12
        // get code, 14 register.
        loginView.setTag(2);
        loginView.setOnClickListener(onClickListener);

        helpView.setTag(7);
        helpView.setOnClickListener(onClickListener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(onClickListener);

        getCodeView.setTag(12);
        getCodeView.setOnClickListener(onClickListener);
        registerView.setTag(14);
        registerView.setOnClickListener(onClickListener);
    }
}
