/*
 * A serializable live-channel record with an anchor profile, play address, source and online flag.
 * Every field except notice has a getter, so notice can be set but not read back.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

/**
 * A live channel. addr is the play URL; living is 1 while the anchor is online.
 */
public class LiveVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String desc;
	private String img;
	/**
	 * Anchor is itself Serializable, which Java serialization of this record needs.
	 */
	private Anchor anchor;
	private String addr;
	private String notice;
	private String src;
	/**
	 * An int rather than a boolean, so it reads 0 when never set.
	 */
	private int living;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getLiving() {
		return living;
	}

	public void setLiving(int living) {
		this.living = living;
	}

}
