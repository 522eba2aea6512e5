/*
 * Carries the signed-in user's details in one shared instance whose setters overwrite it in place,
 * so every holder sees the latest values.
 */
package com.cybenia.sdk.model;

/**
 * The signed-in user as the game receives it.
 */
public class AldUserData {
    private static final AldUserData instance = new AldUserData();
    private String userId;
    private String userName;
    private String sign;
    private String timestamp;
    /**
     * cp_user_id and openType have setters but no getters, so they are visible only through
     * toString.
     */
    private String cp_user_id;
    private int openType;

    public static AldUserData getInstance() {
        return instance;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setCp_user_id(String cp_user_id) { this.cp_user_id = cp_user_id; }
    public void setOpenType(int openType) { this.openType = openType; }

    @Override
    public String toString() {
        // Prints every field, and null ones appear as "null".
        return "AldUserData [userId=" + userId + ", userName=" + userName + ", sign=" + sign
                + ", timestamp=" + timestamp + ", cp_user_id=" + cp_user_id + ", openType=" + openType + "]";
    }
}
