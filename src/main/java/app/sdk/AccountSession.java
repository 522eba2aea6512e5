/*
 * Keeps the current account's Session in one shared instance and fills it lazily from saved
 * preferences under the three key names. attach must run before session is read, because session
 * stays null until then; clear wipes only the password and leaves the name and login type.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybenia.user.Session;

import util.PrefsUtil;

/**
 * The account of this device: the one signed in, else the one last saved (ApiClient.onLoginResult
 * sets and saves it).
 */
public class AccountSession {
    public static final String USER_NAME_KEY = "ald_user_name";
    public static final String PASSWORD_KEY = "ald_user_password";
    public static final String LOGIN_TYPE_KEY = "ald_login_type";
    private static final AccountSession instance = new AccountSession();

    public Session session;

    public static AccountSession getInstance() {
        return instance;
    }

    /** Without a session, takes the saved account's name, password and login type. */
    public void attach(Activity activity) {
        // An existing session is kept, so repeated calls change nothing. Missing preferences give
        // an empty name and password and login type 0.
        if (session == null) {
            SharedPreferences prefs = PrefsUtil.prefs(activity);
            session = new Session();
            session.userName = prefs.getString(USER_NAME_KEY, "");
            session.password = prefs.getString(PASSWORD_KEY, "");
            session.loginType = prefs.getInt(LOGIN_TYPE_KEY, 0);
        }
    }

    /** Forgets the password, here and saved, so the next start does not log in by itself. */
    public void clear(Context context) {
        // The stored password is emptied even when no session exists yet.
        PrefsUtil.put(context, PASSWORD_KEY, "");
        if (session != null) {
            session.password = "";
        }
    }
}
