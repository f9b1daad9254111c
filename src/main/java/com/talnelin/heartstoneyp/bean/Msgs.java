/*
 * Every value is kept as a string and none is parsed here, so any code that needs numbers must
 * convert them itself.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * One danmaku message as the server sends it.
 */
public class Msgs {

	private String time;
	private String color;
	private String mode;
	private String size;
	private String content;
	/**
	 * user_id and create_time can be set but have no getters.
	 */
	private String user_id;
	private String create_time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
