/*
 * Keeps an ordered list of LoginInfo entries and joins their toJson texts into one JSON-like
 * string of the form {list:[...]}.
 */
package app.sdk;

import java.util.ArrayList;

public class LoginInfoList {
	private ArrayList<LoginInfo> loginList = new ArrayList<LoginInfo>();
	
	public LoginInfoList(){
		super();
	}

	public ArrayList<LoginInfo> getLoginList() {
		return loginList;
	}

	/**
	 * Builds the JSON-like text of the login list by hand; returns null when the list is empty.
	 */
	public String toJson() {
		StringBuffer sb = new StringBuffer();
		if(loginList.size() > 0) {
			sb.append("{list:[");
			for(int i=0; i<loginList.size(); i++) {
				// A comma goes after every entry but the last, so two entries a and b give
				// {list:[a,b]} with no trailing comma.
				if(i != (loginList.size() - 1)) {
					sb.append(loginList.get(i).toJson()).append(",");
				}else {
					sb.append(loginList.get(i).toJson());
				}
			}
			sb.append("]}");
		}else {
			return null;
		}
		return sb.toString();
	}

	public void setLoginList(ArrayList<LoginInfo> loginList) {
		// This replaces the list reference itself, and getLoginList hands out that same live list,
		// so callers can also add entries to it directly.
		this.loginList = loginList;
	}

}
