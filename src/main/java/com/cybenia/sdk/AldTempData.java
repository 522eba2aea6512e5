/*
 * Holds one shared set of public login flags, the current Session and the last reported RoleData.
 * All start as false or null, and any class may change them, as AuthHelper and AldGameManger do.
 */
package com.cybenia.sdk;

import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

/**
 * Login state shared by the SDK's screens, and the role the game reported last.
 */
public class AldTempData {
    private static final AldTempData instance = new AldTempData();

    public boolean isLogin;
    public boolean isLogout;
    public boolean isSwitchAccountLogin;
    public boolean isSwitchAccountLoginSuccess;
    public boolean isSwitchThirdAccount;
    public Session user;
    public RoleData roleData;

    public static AldTempData getInstance() {
        return instance;
    }
}
