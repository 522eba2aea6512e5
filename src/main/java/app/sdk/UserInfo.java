/*
 * Holds the account profile returned by a login or user-info response. parse builds an instance
 * from a JSON string and fills only the id, timestamp, sign, name, password, phone, email,
 * registration time and cp_user_id fields; everything else stays at null or zero. Apart from the
 * two setters and the public extra fields, values can only be read after parsing.
 */
package app.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private int userId;
	private String userName;
	private String password;
	private String passwordHash;
	private String phone;
	private String phoneNumber;
	private String emailAddress;
	private String nickname;
	private String token;
	private String deviceId;
	private long regTime;
	private String authCode;
	private String version;
	private String timestamp;
	private String sign;
	private String platform;
	private String locale;
	private String ip;
	private String clientId;
	private String region;
	private String language;
	private String birthday;
	private String gender;
	private String avatar;
	private String extra;
	private String cpUserId;

	public String getCountry() {
		return country;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPhone() {
		return phone;
	}

	public String getSign() {
		return sign;
	}

	public long getRegTime() {
		return regTime;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getIp() {
		return ip;
	}

	public String getLocale() {
		return locale;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getLanguage() {
		return language;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getExtraC() {
		return extraC;
	}

	/**
	 * These extra fields are public and never set by parse, so callers write and read them
	 * directly; only extraC has a getter.
	 */
	public String extraC = null;
	public String extraD = null;
	public String extraE = null;
	public String extraF = null;
	public String extraG = null;
	public String extraH = null;

	private String refreshToken;

	private String country;

	public int getUserId() {
		return userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getToken() {
		return token;
	}

	public String getRegion() {
		return region;
	}

	public String getClientId() {
		return clientId;
	}

	public String getEmail() {
		return emailAddress;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCpUserId() {
		return cpUserId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}


	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	/**
	 * Returns null when the text is not valid JSON, after printing the stack trace, so callers
	 * must check for null before using the result.
	 */
	public static UserInfo parse(String rs) {
		UserInfo info = new UserInfo();
		try {
			JSONObject jo = new JSONObject(rs);
			// The opt readers never throw on a missing key: absent numbers come back as 0 and
			// absent strings as empty text, so a partial response still yields an object.
			info.userId = jo.optInt("user_id");
			info.timestamp = jo.optString("timestamp");
			info.sign = jo.optString("sign");
			info.userName = jo.optString("user_name");
			info.password = jo.optString("password");
			info.phone = jo.optString("phone");
			// The JSON key is email, but the value is stored in emailAddress and read back through
			// getEmail.
			info.emailAddress = jo.optString("email");
			info.regTime = jo.optLong("reg_time");
			info.cpUserId = jo.optString("cp_user_id");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
