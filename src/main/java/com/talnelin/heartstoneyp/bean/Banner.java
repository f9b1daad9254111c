/*
 * An immutable banner record that is filled only through its constructors. The five-argument form
 * leaves videos null, so getVideos can return null.
 */
package com.talnelin.heartstoneyp.bean;

import java.util.List;

/**
 * One banner of the home gallery. Only type "0" banners carry videos (the first one is opened).
 */
public class Banner {

	private String id;
	private String type;
	private String link;
	private String desc;
	private String imgUrl;
	/**
	 * Null unless the six-argument constructor was given a list; the list is stored as given.
	 */
	private List<ChannelVideo> videos;

	public Banner(String id, String type, String link, String desc, String imgUrl) {
		this(id, type, link, desc, imgUrl, null);
	}

	public Banner(String id, String type, String link, String desc, String imgUrl, List<ChannelVideo> videos) {
		this.id = id;
		this.type = type;
		this.link = link;
		this.desc = desc;
		this.imgUrl = imgUrl;
		this.videos = videos;
	}

	public String getType() {
		return type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public List<ChannelVideo> getVideos() {
		return videos;
	}

}
