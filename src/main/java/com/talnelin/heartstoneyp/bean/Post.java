/*
 * One news item: title, image, content, URL, time, author, type, comment count and image details.
 * Only title and url have getters; every other field is write-only here.
 */
package com.talnelin.heartstoneyp.bean;

public class Post {

	private int id;
	private String title;
	private String img;
	private String content;
	private String url;
	private String posttime;
	private String author;
	private int type;
	private int comment;
	/**
	 * The height and width are ints, while imgsize and imgposition are strings; nothing here links
	 * them.
	 */
	private int imgheight;
	private int imgwidth;
	private String imgsize;
	private String imgposition;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public void setImgsize(String imgsize) {
		this.imgsize = imgsize;
	}

	public void setImgposition(String imgposition) {
		this.imgposition = imgposition;
	}

}
