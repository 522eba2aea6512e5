/*
 * Holds one payment's details as plain fields filled by setters and renders them as the JSON
 * object the game receives. The game's request and the server's answer share this one object.
 * toString reflects whatever has been set at the moment it is called.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment as the game asks for it, with what the server answered (order id, channel product
 * id, amount, ext).
 */
public class OrderInfo {
    private String serverId;
    private String uid;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String productDesc;
    private String productName;
    /**
     * Spelled producId here but written as product_id in the JSON.
     */
    private String producId;
    private String cpOrderId;
    private String callbackURL;
    private String callbackInfo;
    /**
     * Written as order_id in the JSON.
     */
    private String aldOrderId;
    private String channelProductId;
    private String ext;
    /**
     * Defaults to 0.0 and is written as a JSON number.
     */
    private double amount;

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setUid(String uid) { this.uid = uid; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getProductName() { return productName; }
    public String getProducId() { return producId; }
    public void setProducId(String producId) { this.producId = producId; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getCallbackURL() { return callbackURL; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
    public String getCallbackInfo() { return callbackInfo; }
    public void setCallbackInfo(String callbackInfo) { this.callbackInfo = callbackInfo; }
    public void setAldOrderId(String aldOrderId) { this.aldOrderId = aldOrderId; }
    public String getChannelProductId() { return channelProductId; }
    public void setChannelProductId(String channelProductId) { this.channelProductId = channelProductId; }
    public void setExt(String ext) { this.ext = ext; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    /** The order as JSON, the form the game receives. */
    @Override
    public String toString() {
        try {
            // org.json drops a key whose value is null, so unset string fields are missing from
            // the output rather than shown as null. The amount is always present, and a whole
            // value prints without a fraction; for example, 6.0 prints as 6.
            return new JSONObject().put("uid", uid).put("server_id", serverId).put("server_name", serverName)
                    .put("role_id", roleId).put("role_name", roleName).put("role_level", roleLevel)
                    .put("product_id", producId).put("product_desc", productDesc).put("cp_order_id", cpOrderId)
                    .put("order_id", aldOrderId).put("channel_product_id", channelProductId).put("amount", amount)
                    .put("callback_url", callbackURL).put("callback_info", callbackInfo).put("ext", ext).toString();
        } catch (JSONException e) {
            // put rejects a NaN or infinite amount with a JSONException, which surfaces here as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
