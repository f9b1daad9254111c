/*
 * Holds an article response: status, type, id, title, author, post time, HTML body, several URLs
 * and share texts. Only html and baseURL have getters; every other field is write-only here.
 */
package com.talnelin.heartstoneyp.bean;

public class HtmlJson {

	private String status;
	private String type;
	/**
	 * This id is an int, while most other records keep their id as a String.
	 */
	private int id;
	private String title;
	private String author;
	private String posttime;
	/**
	 * Together with baseURL, this is the only field other code can read back.
	 */
	private String html;
	private String commentsurl;
	private String visiturl;
	private String postcommenturl;
	private String weibotext;
	private String weiboimg;
	private String baseURL;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setCommentsurl(String commentsurl) {
		this.commentsurl = commentsurl;
	}

	public void setVisiturl(String visiturl) {
		this.visiturl = visiturl;
	}

	public void setPostcommenturl(String postcommenturl) {
		this.postcommenturl = postcommenturl;
	}

	public void setWeibotext(String weibotext) {
		this.weibotext = weibotext;
	}

	public void setWeiboimg(String weiboimg) {
		this.weiboimg = weiboimg;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

}
