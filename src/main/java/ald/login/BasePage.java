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

    static public String lastAccount;
    static public String lastPassword;
    static public String lastToken;
    public View contentView;
    AuthHelper authHelper;

    private void inflateLayout(Activity activity, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int id = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        contentView = inflater.inflate(id, null, false);
    }

    protected boolean hasPermission(Activity activity, String nameRes) {
        return authHelper.hasPermission(activity, nameRes);
    }

    protected boolean canUse(Activity activity, String key) {
        return authHelper.canUse(activity, key);
    }

    public BasePage(Activity context, String layoutName) {
        inflateLayout(context, layoutName);
        authHelper = new AuthHelper();
    }

    public BasePage(Context context) {
    }

    protected boolean performLogin(int flag, boolean save, String username, String password, String args, View.OnClickListener listener) {
        authHelper = new AuthHelper();
        return authHelper.performLogin(flag, save, username, password, args, listener);
    }

    protected boolean checkCredentials(Activity activity, String username, String password) {
        return authHelper.checkCredentials(activity, username, password);
    }

    public void attachActivity(Activity activity) {
        authHelper.attachActivity(activity);
    }

    protected boolean verifyLogin(int flag, Context context, String username, String password) {
        return authHelper.verifyLogin(flag, context, username, password);
    }


    protected boolean checkConfig(Context context, String username) {
        return authHelper.checkConfig(context,username);
    }

    protected boolean checkPrivacy(Activity activity, CheckBox checkbox) {
        return authHelper.checkPrivacy(activity,checkbox);
    }
    protected boolean checkLoginState(Activity activity, String username, String password) {
        return authHelper.checkLoginState(activity,username,password);
    }

    public void applyText(TextView accountLabel) {
        authHelper.applyText(accountLabel);
    }

    /** Keeps a send_code reply's code_sign and code_timeout for the phone login and register calls. */
    static void keepCodeSign(String reply) {
        try {
            JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(reply));
            lastAccount = data.optString("code_sign");
            lastPassword = data.optString("code_timeout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
