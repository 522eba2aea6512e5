/*
 * Phone-and-code login page built on BasePage: bindViews attaches every control to the caller's
 * listener, while onGetCodeClick and onLoginClick are public entry points that nothing in this
 * class calls. Requesting a code passes the response to keepCodeSign and starts the countdown on
 * the get-code view. Logging in sends phone, code and the codeSign and codeTimeout fields
 * inherited from BasePage, and a successful performLogin finishes the activity.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import util.ResourceUtil;
import dialog.DialogFactory;
import http.HttpCallback;

public class PhoneLoginView extends BasePage {

    private View.OnClickListener clickListener;
    private EditText phoneNumberInput, codeInput;
    private TextView getCodeView;

    /**
     * Passes the layout name gowan_login_phone to BasePage; the listener is kept for performLogin.
     */
    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_login_phone");
        clickListener = listener;
        bindViews(activity, listener);
    }

    /**
     * Calls the server only after checkPhoneAndCode accepts the phone and code. codeSign and
     * codeTimeout are sent along with them.
     */
    public void onLoginClick(Activity activity) {
        if (checkPhoneAndCode(activity, phoneNumberInput.getText().toString(), codeInput.getText().toString())) {
            String title = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getIdentifier(GameSdkImpl.getInstance().mApplicationContext,
                    "string", "ald_account_into"));
            final Dialog loadDialog = DialogFactory.createLoadingDialog(activity, title, false);
            // Logs codeTimeout and lastToken; lastToken is not part of the request.
            FLogger.d("timeout:"+codeTimeout+" timeout_new:"+lastToken);
            ApiClient.getInstance().loginWithPhone(phoneNumberInput.getText().toString(), codeInput.getText().toString(), codeSign, codeTimeout, new HttpCallback() {
                @Override
                public void onFinish(String result) {
                    loadDialog.dismiss();
                    // Mode 1 goes to performLogin; the activity closes only when performLogin
                    // reports success, so on failure the page stays open.
                    if (performLogin(1, true, null, null, result, clickListener)) activity.finish();

                }
            });
        }
    }

    public void onGetCodeClick(Activity activity) {
        if (checkPhone(activity, phoneNumberInput.getText().toString())) {
            final Dialog loadDialog = DialogFactory.createLoadingDialog(activity, "", false);
            // Sends 1 as the first argument, where PhoneRegisterView sends 2 for the same call.
            ApiClient.getInstance().sendCode(1, phoneNumberInput.getText().toString(), new HttpCallback() {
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

    /**
     * Controls are looked up by resource name at runtime; an id missing from the layout gives null
     * and fails at the setTag or setOnClickListener call below.
     */
    private void bindViews(Context context, View.OnClickListener listener) {
        phoneNumberInput = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_number"));
        codeInput = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_code"));
        TextView phoneRegisterView = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_phone_register"));
        TextView helpView = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_help"));
        // Kept in a field because onGetCodeClick later starts the countdown on it.
        getCodeView = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_get_code"));

        Button gameLoginView = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_game_login"));
        Button accountLoginView = contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_account_login"));


        // All five clickable views share the one listener and differ only in the integer tag set
        // on each: 8, 7, 12, 13 and 11.
        phoneRegisterView.setTag(8);
        phoneRegisterView.setOnClickListener(listener);
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);
        gameLoginView.setTag(13);
        gameLoginView.setOnClickListener(listener);
        accountLoginView.setTag(11);
        accountLoginView.setOnClickListener(listener);


    }


}
