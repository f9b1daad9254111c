/*
 * Holds one segment's URL and its length as an int of seconds; Clip, by contrast, keeps
 * milliseconds as a long.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * One segment of a clip list (Gson target: the field names are the JSON keys).
 */
public class Segs_info {

	private String url;
	private int seconds;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

}
