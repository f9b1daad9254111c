/*
 * Pairs a ChannelVideo with a rate string, both set and read through plain accessors.
 */
package com.talnelin.heartstoneyp.bean;

public class History {
	private String rate;
	private ChannelVideo channelVideo;
	
	
public ChannelVideo getChannelVideo() {
		return channelVideo;
	}
	public void setChannelVideo(ChannelVideo channelVideo) {
		this.channelVideo = channelVideo;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	
	
	
}
