/*
 * Adds to Video a creation time, category id and name, channel name and a tag list, each with a
 * plain getter and setter.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Video with its creation time (ms text read as a number), category, channel name and tags.
 */
public class FullVideo extends Video implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds a long, so it reads 0 when never set.
	 */
	private long create_time;
	private String category_id;
	private String category_name;
	/**
	 * Independent of Video's channel_id; setting one never changes the other.
	 */
	private String channel_name;
	/**
	 * Stored as given and shared with callers; null until set.
	 */
	private List<String> tags;

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

}
