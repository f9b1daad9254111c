/*
 * A comment's text, time text and author. The id has no getter, so only content, time and user can
 * be read back.
 */
package com.talnelin.heartstoneyp.bean;

public class Comment {

	private String id;
	private String content;
	private String time;
	private User user;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
