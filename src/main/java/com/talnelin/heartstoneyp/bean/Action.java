/*
 * Holds one feed entry's id, time text and nested FullVideo and FullUser. The id has no getter, so
 * only time, video and user can be read back.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * One entry of the friends' feed: a user and the video they watched.
 */
public class Action {

	private String id;
	private String time;
	private FullVideo video;
	private FullUser user;

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public FullVideo getVideo() {
		return video;
	}

	public void setVideo(FullVideo video) {
		this.video = video;
	}

	public FullUser getUser() {
		return user;
	}

	public void setUser(FullUser user) {
		this.user = user;
	}

}
