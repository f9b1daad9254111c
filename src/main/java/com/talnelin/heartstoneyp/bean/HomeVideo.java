/*
 * One home-screen row: a name, a ChannelVideo list and a Channel list. Both lists are returned by
 * reference and are null until set. The id has a setter but no getter.
 */
package com.talnelin.heartstoneyp.bean;

import java.util.ArrayList;

/**
 * One row of the home screen: a named block with its videos and sub-channels.
 */
public class HomeVideo {

	private String id;
	private String name;
	private ArrayList<ChannelVideo> videos;
	private ArrayList<Channel> channels;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ChannelVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<ChannelVideo> videos) {
		this.videos = videos;
	}

	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

}
