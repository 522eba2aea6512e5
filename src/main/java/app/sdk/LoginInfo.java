/*
 * Plain holder for one saved login (name, password, login type and how many times it was used)
 * that can render itself as JSON-like text for LoginInfoList.
 */
package app.sdk;

import org.json.JSONObject;

public class LoginInfo  {
	
	private String userName;
	private String userPassword;
	private int loginType = 0;
	private long timesLogged;
	
	public LoginInfo(){
		super();
	}
	public LoginInfo(String name,String password){
		this.userName = name;
		this.userPassword = password;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String toJson() {
		// Keys are left unquoted and timesLogged is wrapped in quotes, so it comes out as a
		// string; loginType is not written at all.
		return "{userName:" + JSONObject.quote(userName) + ",userPassword:" + JSONObject.quote(userPassword) + ",times:\"" + timesLogged + "\"}";

	}

	public Long getTimesLogged() {
		return timesLogged;
	}

	public void setTimesLogged(Long timesLogged) {
		this.timesLogged = timesLogged;
	}
	
}
