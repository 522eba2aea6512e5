/*
 * Real-name phone registration page on BasePage: bindViews attaches every control to the caller's
 * listener, and the public onGetCodeClick and onRegisterClick do the network work. A code request
 * passes the response to keepCodeSign and starts the countdown on the get-code view. Registration
 * goes ahead only when phone and code, real name and ID number, and the agreement box all pass
 * their checks, then sends them with codeSign and codeTimeout; a successful performLogin closes
 * the activity.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.GameSdkImpl;

import http.HttpCallback;
import util.ResourceUtil;
import dialog.DialogFactory;

public class PhoneRegisterView extends BasePage {

    private View.OnClickListener clickListener;
    private EditText realNameInput,phoneInput, codeInput, idNumberInput;
    private TextView getCodeView;
    private CheckBox agreementCheckBox;

    /**
     * Passes the layout name gowan_register_real_name_phone to BasePage; the listener is kept for
     * performLogin.
     */
    public PhoneRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_real_name_phone");
        clickListener = listener;
        bindViews(activity, listener);
    }

    public void onRegisterClick(Activity activity) {
        // Short-circuit &&: the checks after the first failing one are not run.
        if (checkPhoneAndCode(activity, phoneInput.getText().toString(), codeInput.getText().toString())
                && checkRealNameAndId(activity, realNameInput.getText().toString(), idNumberInput.getText().toString()) && checkPrivacy(activity,agreementCheckBox)) {
            String title = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getIdentifier(GameSdkImpl.getInstance().mApplicationContext,
                    "string", "ald_account_registration"));
            final Dialog loadDialog = DialogFactory.createLoadingDialog(activity, title, false);
            // The inputs are read again from the views here, after the checks, and sent with
            // codeSign and codeTimeout in this argument order.
            ApiClient.getInstance().registerWithCodeAndIdentity(phoneInput.getText().toString(), codeInput.getText().toString(), codeSign, codeTimeout, realNameInput.getText().toString(), idNumberInput.getText().toString(), new HttpCallback() {
                @Override
                public void onFinish(String result) {
                    loadDialog.dismiss();
                    // Mode 1, as for phone login; the activity finishes only when performLogin
                    // returns true.
                    if (performLogin(1, true, null, null, result, clickListener)) activity.finish();
                }
            });

        }
    }

    public void onGetCodeClick(Activity activity) {
        if (checkPhone(activity, phoneInput.getText().toString())) {
            final Dialog loadDialog = DialogFactory.createLoadingDialog(activity, "", false);
            // Sends 2 here where PhoneLoginView sends 1 to the same sendCode call.
            ApiClient.getInstance().sendCode(2, phoneInput.getText().toString(), new HttpCallback() {
                @Override
                public void onFinish(String result) {
                    loadDialog.dismiss();
                    keepCodeSign(result);
                    // startCodeCountdown runs after any response, whether it reports success or failure.
                    startCodeCountdown(getCodeView);

                }
            });

        }
    }

    private void bindViews(Activity activity, View.OnClickListener listener) {
        phoneInput = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_number"));
        codeInput = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_code"));
        realNameInput = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name"));
        idNumberInput = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_id_number"));
        // Passed to checkPrivacy when registering.
        agreementCheckBox = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_acceptAgreement"));

        // Both branches look up the same id and give it tag 2 and the listener, differing only in
        // the declared type; any orientation other than portrait, including undefined, takes the
        // Button branch.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView loginView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_login"));
            loginView.setTag(2);
            loginView.setOnClickListener(listener);
        } else {
            Button loginView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_login"));
            loginView.setTag(2);
            loginView.setOnClickListener(listener);
        }


        TextView helpView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_help"));
        TextView agreementView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_agreement"));
        // Kept in a field because onGetCodeClick starts the countdown on it.
        getCodeView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_get_code"));
        Button registerView = contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_register"));

        // Each view gets its own integer tag with the shared listener: 7, 9, 12 and 18 here, plus
        // 2 on the login control.
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(listener);
        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);
        registerView.setTag(18);
        registerView.setOnClickListener(listener);


    }


}
