/*
 * Data holder for a video's ratio and format strings plus a segment count and an array of
 * Segs_info entries.
 */
package com.talnelin.heartstoneyp.bean;

public class Data {

	private String video_ratio,video_format;
    /**
     * segs_count and segs_info are set independently, and nothing here keeps the count equal to
     * the array length.
     */
    private int segs_count;
	private Segs_info[] segs_info;

	public String getVideo_ratio() {
		return video_ratio;
	}
	public void setVideo_ratio(String video_ratio) {
		this.video_ratio = video_ratio;
	}
	public String getVideo_format() {
		return video_format;
	}
	public void setVideo_format(String video_format) {
		this.video_format = video_format;
	}
	public int getSegs_count() {
		return segs_count;
	}
	public void setSegs_count(int segs_count) {
		this.segs_count = segs_count;
	}
	public Segs_info[] getSegs_info() {
		return segs_info;
	}
	public void setSegs_info(Segs_info[] segs_info) {
		this.segs_info = segs_info;
	}
	
	
	
}
