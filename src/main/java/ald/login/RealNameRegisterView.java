/*
 * Builds the real-name registration page: account, password, real name, ID number and an agreement
 * check box, with the account prefilled from the last cached username. The help, agreement,
 * register and login controls forward their taps to the shared listener under tags 7, 9, 17 and
 * 11. submitRegister runs three checks in order (credentials, then name and ID, then the privacy
 * agreement) and stops at the first failure, before any request is sent. Only when all three pass
 * does it send the registration and hand the response to performLogin.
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
import com.cybenia.sdk.GameSdkImpl;

import dialog.DialogFactory;
import util.UserNameCache;
import util.UsernameTransformationMethod;

public class RealNameRegisterView extends BasePage {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText realNameInput;
    private EditText idNumberInput;
    private CheckBox agreementCheckBox;
    private View.OnClickListener clickListener;


    /**
     * bindViews reads contentView, which the BasePage constructor must set before this line runs.
     */
    public RealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_real_name_account");
        this.clickListener = listener;
        bindViews(activity, listener);
    }


    private void bindViews(Activity activity, View.OnClickListener listener) {
        accountInput = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_account_name_username"));

        accountInput.setTransformationMethod(new UsernameTransformationMethod());

        passwordInput = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_password"));
        realNameInput = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name"));
        idNumberInput = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_id_number"));
        agreementCheckBox = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_acceptAgreement"));

        // Prefills the account with the last cached username; the password field stays empty.
        accountInput.setText(UserNameCache.getLastUserName());

        TextView helpBtn = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_agreement"));
        Button registerBtn = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_register"));
        Button loginBtn = contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_login"));

        helpBtn.setTag(7);
        helpBtn.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        // The register button does not call submitRegister itself; its click reaches the shared
        // listener as tag 17.
        registerBtn.setTag(17);
        registerBtn.setOnClickListener(listener);

        loginBtn.setTag(11);
        loginBtn.setOnClickListener(listener);
    }

    public void submitRegister(Activity activity) {

        // verifyLogin is handed mode 4; a false result returns before the name and ID are checked.
        if (!verifyLogin(4, activity, accountInput.getText().toString(), passwordInput.getText().toString())) {
            return;
        }

        if (checkRealNameAndId(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())) {

        } else {
            return;
        }

        if (checkPrivacy(activity, agreementCheckBox)) {
            // create a loading dialog
            final Dialog dialog = DialogFactory.createLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);

            ApiClient.getInstance().registerWithIdentity(accountInput.getText().toString(), passwordInput.getText().toString(), realNameInput.getText().toString(), idNumberInput.getText().toString(), new http.HttpCallback() {
                @Override
                public void onFinish(String responseInfo) {
                    dialog.dismiss();
                    // performLogin receives null credentials here, and the activity closes only
                    // when it returns true, so a failed registration leaves the form on screen.
                    if (performLogin(1, true, null, null, responseInfo, clickListener)) activity.finish();
                }
            });
        }

    }
}
