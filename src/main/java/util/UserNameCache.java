/*
 * Reads AccountSession's current session on each call; nothing is kept here.
 */
package util;

import app.sdk.AccountSession;

/**
 * The name of the account last signed in, "" when there is none.
 */
public class UserNameCache {
    public static String getLastUserName() {
        AccountSession account = AccountSession.getInstance();
        return account.session == null || account.session.userName == null ? "" : account.session.userName;
    }
}
