/*
 * Base for the login pages. It inflates a page's layout by resource name into contentView and
 * forwards input checks and login handling to an AuthHelper. Static fields hold state shared by
 * every page, such as the code sign and timeout taken from a send-code reply, which keepCodeSign
 * fills in.
 */
package ald.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import auth.AuthHelper;

import com.cybenia.api.ApiClient;

import org.json.JSONObject;

public class BasePage {

    /**
     * Static, so a value kept from one page's reply stays visible to every other page until it is
     * overwritten.
     */
    static public String codeSign;
    static public String codeTimeout;
    static public String lastToken;
    public View contentView;
    AuthHelper authHelper;

    /**
     * Looks the layout up by name in the activity's package; a missing name gives id 0 and
     * inflation fails. With no parent, the caller must attach contentView itself.
     */
    private void inflateLayout(Activity activity, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int id = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        contentView = inflater.inflate(id, null, false);
    }

    protected boolean checkPassword(Activity activity, String password) {
        return authHelper.checkPassword(activity, password);
    }

    protected boolean checkPhone(Activity activity, String phone) {
        return authHelper.checkPhone(activity, phone);
    }

    public BasePage(Activity context, String layoutName) {
        inflateLayout(context, layoutName);
        authHelper = new AuthHelper();
    }

    /**
     * Sets neither contentView nor authHelper; of the helper methods, only performLogin creates
     * its own AuthHelper.
     */
    public BasePage(Context context) {
    }

    protected boolean performLogin(int loginType, boolean save, String username, String password, String response, View.OnClickListener listener) {
        // Replaces the page's AuthHelper with a new one before every login.
        authHelper = new AuthHelper();
        return authHelper.performLogin(loginType, save, username, password, response, listener);
    }

    protected boolean checkRealNameAndId(Activity activity, String realName, String idNumber) {
        return authHelper.checkRealNameAndId(activity, realName, idNumber);
    }

    public void attachActivity(Activity activity) {
        authHelper.attachActivity(activity);
    }

    protected boolean verifyLogin(int flag, Context context, String username, String password) {
        return authHelper.verifyLogin(flag, context, username, password);
    }


    protected boolean checkEmail(Context context, String email) {
        return authHelper.checkEmail(context,email);
    }

    protected boolean checkPrivacy(Activity activity, CheckBox checkbox) {
        return authHelper.checkPrivacy(activity,checkbox);
    }
    protected boolean checkPhoneAndCode(Activity activity, String phone, String code) {
        return authHelper.checkPhoneAndCode(activity,phone,code);
    }

    public void startCodeCountdown(TextView getCodeView) {
        authHelper.startCodeCountdown(getCodeView);
    }

    /** Keeps a send_code reply's code_sign and code_timeout for the phone login and register calls. */
    static void keepCodeSign(String reply) {
        // If the reply fails to decrypt or parse, codeSign and codeTimeout keep their earlier
        // values. Keys missing from a parsed reply become empty strings through optString.
        try {
            JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(reply));
            codeSign = data.optString("code_sign");
            codeTimeout = data.optString("code_timeout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
