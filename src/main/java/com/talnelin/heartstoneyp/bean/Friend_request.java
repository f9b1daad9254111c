/*
 * Serializable pair of a MessageEntity and the FullUser it concerns, so the two can travel
 * together as one object.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

public class Friend_request implements Serializable{
	private static final long serialVersionUID = 1L;

	private MessageEntity msg;
	private FullUser user;

	public MessageEntity getMsg() {
		return msg;
	}

	public void setMsg(MessageEntity msg) {
		this.msg = msg;
	}

	public FullUser getUser() {
		return user;
	}

	public void setUser(FullUser user) {
		this.user = user;
	}
	
}
