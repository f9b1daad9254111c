/*
 * A serializable message text and its time, both strings; the time is not parsed here.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

/**
 * A notice from keep_alive: its text and time.
 */
public class MessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private String message_time;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

}
