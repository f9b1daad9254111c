/*
 * Holds one page of a channel listing. fromJson hands the reply text to GsonUtil and returns what
 * it builds. Callers then read the video list through getList and the total count through
 * getTotal_count.
 */
package com.talnelin.heartstoneyp.loader;

import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.tools.GsonUtil;

import java.util.ArrayList;

/**
 * One page of a channel's videos with its paging values.
 */
public class ChannelLoader {

	private int page_size;
	private int total_count;
	private int page_no;
	private ArrayList<ChannelVideo> videos;

	/**
	 * json is the "result" object of a channel reply; null gives null.
	 */
	public static ChannelLoader fromJson(String json) {
		// A null argument returns null without calling the parser, so callers must null-check the
		// result.
		if (json == null)
			return null;
		return GsonUtil.getChannelLoader(json);
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public ArrayList<ChannelVideo> getList() {
		return videos;
	}

	public void setVideos(ArrayList<ChannelVideo> videos) {
		this.videos = videos;
	}

}
