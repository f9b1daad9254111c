/*
 * Serializable holder for one episode: id, display name, site and source_id. It has plain getters
 * and setters with no checks, so any field stays null until it is set.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

/**
 * One episode of a video: site and source_id (src_id) are what JNI.urlParser resolves to clips.
 */
public class VideoEpisode implements Serializable {

	/**
	 * A fixed serial version lets stored or passed episodes deserialize as long as the field
	 * layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String site;
	private String source_id;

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

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

}
