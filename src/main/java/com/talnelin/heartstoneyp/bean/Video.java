/*
 * The serializable base video record. FullVideo extends it, and FavouriteVideo extends FullVideo.
 * It carries id, name, description, thumbnail, three counters, a creator, an episode list and a
 * channel id. Lists are stored and returned by reference.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video as the server lists it: title (name), thumbnail (img), counters, creator and episodes.
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;
	private String img;
	/**
	 * The play, collect and comment counters are ints and read 0 when never set.
	 */
	private int play_num;
	private int collect_num;
	private int comment_num;
	/**
	 * The creator is a User, which is itself Serializable, so a Video can be serialized along with
	 * its creator.
	 */
	private User creator;
	/**
	 * Null until set, and shared with whoever set or reads it.
	 */
	private ArrayList<VideoEpisode> episodes;
	/**
	 * Its setter is named setChannel_Id, with a capital I, while the getter is getChannel_id.
	 */
	private String channel_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public ArrayList<VideoEpisode> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(ArrayList<VideoEpisode> episodes) {
		this.episodes = episodes;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_Id(String channel_id) {
		this.channel_id = channel_id;
	}

}
