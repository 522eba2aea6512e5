/*
 * Keeps one process-wide list of accounts. getInstance builds it once, and the constructor fills
 * it from the JSON saved under KEY. save moves an account to the front and writes the whole list
 * back through PrefsUtil.put, and getAccounts hands out a copy. Each public method that reads or
 * changes the list is synchronized.
 */
package util;

import android.content.Context;

import app.sdk.LoginInfo;
import app.sdk.LoginInfoList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The accounts that logged in on this device, newest first, kept in the SDK's preferences.
 */
public class LoginInfoStore {
    private static final String KEY = "ald_login_accounts";
    private static LoginInfoStore instance;
    private final LoginInfoList list = new LoginInfoList();

    private LoginInfoStore(Context context) {
        // Nothing saved yet leaves the list empty; a missing name or password reads as "" and a
        // missing count as 0.
        String json = PrefsUtil.prefs(context).getString(KEY, null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONObject(json).getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LoginInfo info = new LoginInfo(item.optString("userName"), item.optString("userPassword"));
                info.setTimesLogged(item.optLong("times"));
                list.getLoginList().add(info);
            }
        } catch (JSONException e) {
            // Broken JSON is only logged: entries parsed before the bad one stay in the list and
            // the rest are dropped.
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's context is used to load the list; contexts passed later are ignored.
     */
    public static synchronized LoginInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new LoginInfoStore(context);
        }
        return instance;
    }

    /** Puts the account first, replacing its older entry and counting the login. */
    public synchronized void save(LoginInfo info, Context context) {
        long times = 0;
        // Iterates a copy so that removing from the live list does not break the loop. Every entry
        // with the same name is removed, and the count comes from the last one matched: a stored
        // count of 3 is saved as 4, and a new name as 1.
        for (LoginInfo old : new ArrayList<>(list.getLoginList())) {
            if (old.getUserName().equals(info.getUserName())) {
                times = old.getTimesLogged();
                list.getLoginList().remove(old);
            }
        }
        info.setTimesLogged(times + 1);
        list.getLoginList().add(0, info);
        PrefsUtil.put(context, KEY, list.toJson());
    }

    public synchronized ArrayList<LoginInfo> getAccounts() {
        // A copy, so callers cannot reorder or change the stored list.
        return new ArrayList<>(list.getLoginList());
    }
}
