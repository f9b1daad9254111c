/*
 * Result wrapper holding an int code Retn, a Desc text, an arbitrary payload object, an Apache
 * HttpClient Cookie, and the ints inteval and sign_count.
 */
package com.talnelin.heartstoneyp.bean;

import org.apache.http.cookie.Cookie;

public class ReturnInfo {

	private int Retn;
	private String Desc;
	private Object object;
	private Cookie cookie;
	private int inteval;
	private int sign_count;
	
	public int getSign_count() {
		return sign_count;
	}
	public void setSign_count(int sign_count) {
		this.sign_count = sign_count;
	}
	public int getInteval() {
		return inteval;
	}
	public void setInteval(int inteval) {
		this.inteval = inteval;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	/**
	 * Retn starts at -2 and inteval at 1, so a caller that never sets them reads these values
	 * instead of 0; Desc, object and cookie start null.
	 */
	public ReturnInfo()
	{
		Retn=-2;
		inteval=1;
	}
	public int getRetn() {
		return Retn;
	}
	public void setRetn(int retn) {
		Retn = retn;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public Cookie getCookie() {
		return cookie;
	}
	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}
	
}
