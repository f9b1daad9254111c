/*
 * Pairs a ChannelVideo, held in the field channelVideoID, with an intro string, both set and read
 * through plain accessors.
 */
package com.talnelin.heartstoneyp.bean;

public class Related {
	private String intro;
	
   public ChannelVideo getChannelVideoID() {
		return channelVideoID;
	}
	public void setChannelVideoID(ChannelVideo channelVideoID) {
		this.channelVideoID = channelVideoID;
	}
	private ChannelVideo channelVideoID;
	
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
}
