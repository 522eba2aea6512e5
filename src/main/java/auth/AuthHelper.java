/*
 * Validates what the player types on the login pages and turns a server login reply into a
 * signed-in session. Every check goes through check, which shows the message as a toast only on
 * failure and returns the result. As a result, the && chains stop at the first bad field and show
 * a single message. performLogin uses the activity set by attachActivity and falls back to
 * GameSdkImpl's activity when none was set.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;

import app.sdk.SdkManager;
import util.ResourceUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login pages' input checks, each telling the player what is wrong, the code countdown, and
 * the handling of a login reply.
 */
public class AuthHelper {
    private Activity activity;

    /**
     * Returns ok unchanged, so it can sit inside boolean expressions.
     */
    private static boolean check(Context context, boolean ok, String message) {
        if (!ok) {
            ToastUtil.show(context, message);
        }
        return ok;
    }

    /** A new password: 6 to 20 characters. */
    public boolean checkPassword(Activity activity, String password) {
        // Both ends are inclusive: 6 and 20 characters pass, while 5 or 21 fail.
        return check(activity, password.length() >= 6 && password.length() <= 20, "The password needs 6 to 20 characters");
    }

    /** A phone number: 11 digits, starting with 1. */
    public boolean checkPhone(Activity activity, String phone) {
        // matches requires the whole string to fit, so "12345678901" passes while a leading + or
        // any space fails.
        return check(activity, phone.matches("1\\d{10}"), "Please enter a valid phone number");
    }

    /** An account name and password: neither empty, each at least 6 characters. */
    public boolean verifyLogin(int flag, Context context, String username, String password) {
        // The empty check comes first, so an empty field gets the combined prompt rather than a
        // length message.
        return check(context, !username.isEmpty() && !password.isEmpty(), "Please enter the account and the password")
                && check(context, username.length() >= 6, "The account needs at least 6 characters")
                && check(context, password.length() >= 6 && password.length() <= 20, "The password needs 6 to 20 characters");
    }

    /** A real name and an 18-character id number. */
    public boolean checkRealNameAndId(Activity activity, String realName, String idNumber) {
        // The name is trimmed before counting; the id must be 17 digits followed by a digit or
        // X/x.
        return check(activity, realName.trim().length() >= 2, "Please enter your real name")
                && check(activity, idNumber.matches("\\d{17}[\\dXx]"), "Please enter a valid id number");
    }

    /** An email address. */
    public boolean checkEmail(Context context, String email) {
        return check(context, Patterns.EMAIL_ADDRESS.matcher(email).matches(), "Please enter a valid email address");
    }

    public boolean checkPrivacy(Activity activity, CheckBox checkBox) {
        // The toast text joins two string resources looked up by name.
        return check(activity, checkBox.isChecked(), activity.getString(ResourceUtil.getResId(activity, "string", "lp_pleas_check"))
                + activity.getString(ResourceUtil.getResId(activity, "string", "lp_privacy_policy")));
    }

    /** A phone number and a code. */
    public boolean checkPhoneAndCode(Activity activity, String phone, String code) {
        return checkPhone(activity, phone) && check(activity, !code.trim().isEmpty(), "Please enter the code");
    }

    /** Counts down the 60 seconds before another code may be asked for. */
    public void startCodeCountdown(TextView view) {
        // Read before the first tick overwrites it, so onFinish can restore the original text.
        CharSequence label = view.getText();
        // The view stays disabled for the whole 60 seconds, so it cannot be clicked until
        // onFinish.
        view.setEnabled(false);
        new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long left) {
                // Adding 999 rounds the remaining milliseconds up, so 59,500 shows 60s and 400
                // shows 1s.
                view.setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(label);
                view.setEnabled(true);
            }
        }.start();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A login reply with code 0 is saved as the session and told to the game through
     * SdkManager's switch-account path; any other reply shows why it failed.
     */
    public boolean performLogin(int loginType, boolean save, String username, String password, String response, View.OnClickListener listener) {
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        // A null or empty reply counts as a network failure and returns false after a toast.
        if (TextUtils.isEmpty(response)) {
            return check(context, false, "Network error, please try again");
        }
        try {
            JSONObject json = new JSONObject(response);
            // code and msg are read from the raw reply; only the session step below receives the
            // decrypted text.
            if (!check(context, json.optInt("code") == 0, json.optString("msg"))) {
                return false;
            }
            // If this step throws a JSONException, it also ends in the unreadable-reply toast and
            // a false result.
            ApiClient.getInstance().onLoginResult(loginType, username, password, ApiClient.getInstance().decryptResponse(response));
        } catch (JSONException e) {
            return check(context, false, "Unreadable reply, please try again");
        }
        // These flags are set before the login call, so they are already true when it runs.
        AldTempData.getInstance().isSwitchAccountLogin = true;
        AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
        SdkManager.getInstance().login(activity != null ? activity : GameSdkImpl.getInstance().mActivity);
        return true;
    }
}
