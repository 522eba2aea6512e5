/*
 * Holds a game role's identity and state as strings, filled through setters, and renders it as a
 * JSON object with snake_case keys. toString builds a fresh JSONObject on every call. uid has a
 * setter but no getter, so its value leaves the object only through toString.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's role as it reports it.
 */
public class RoleData {
    private String roleId;
    private String uid;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String vipLevel;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setUid(String uid) { this.uid = uid; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    /**
     * Returns serverName, the field that setServerName stores.
     */
    public String getServceName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    /**
     * Returns balance, the value stored by setBalance and written under the "balance" key.
     */
    public String getUserMoney() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    /** The role as JSON, the form the web pages receive. */
    @Override
    public String toString() {
        try {
            // JSONObject.put removes a key whose value is null, so unset fields are left out of
            // the output rather than written as null. For example, with only roleId set to "7" the
            // result is {"role_id":"7"}.
            return new JSONObject().put("uid", uid).put("role_id", roleId).put("role_name", roleName)
                    .put("role_level", roleLevel).put("server_id", serverId).put("server_name", serverName)
                    .put("balance", balance).put("vip_level", vipLevel).toString();
        } catch (JSONException e) {
            // put declares JSONException, but fixed non-null keys with String values give it
            // nothing to reject, so the checked exception is wrapped as unchecked instead of being
            // declared by toString.
            throw new IllegalStateException(e);
        }
    }
}
