/*
 * An immutable pair fixed in the constructor; there are no setters, so a Clip never changes after
 * it is created.
 */
package com.talnelin.heartstoneyp.bean;

/**
 * One playable segment: its length in milliseconds (0 when unknown) and its URL.
 */
public class Clip {

	private long duration;
	private String url;

	public Clip(long duration, String url) {
		this.duration = duration;
		this.url = url;
	}

	public long getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

}
