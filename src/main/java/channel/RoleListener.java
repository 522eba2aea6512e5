/*
 * Lets a channel receive each role report the game makes, with the role's RoleData and the current
 * activity.
 */
package channel;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

/**
 * A channel that hears of the game's role reports.
 */
public interface RoleListener {
    void onRoleCreate(Activity activity, RoleData roleData);

    void onRoleLevelUp(Activity activity, RoleData roleData);

    void onRoleLogin(Activity activity, RoleData roleData);
}
