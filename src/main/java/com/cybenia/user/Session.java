/*
 * Plain mutable holder of the signed-in account: every field is public and set directly, with no
 * checks, and holds zero or null until assigned.
 */
package com.cybenia.user;

/**
 * The signed-in account as the server described it.
 */
public class Session {
    public int userId;
    public String userName;
    public String password;
    public String sign;
    public String timestamp;
    public String cpUserId;
    public int loginType;
    public long reg_time;
}
