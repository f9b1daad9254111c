package com.talnelin.heartstoneyp.bean;

public class HtmlJson {

	private String status;
	private String type;
	private int id;
	private String title;
	private String author;
	private String posttime;
	private String html;
	private String commentsurl;
	private String visiturl;
	private String postcommenturl;
	private String weibotext;
	private String weiboimg;
	private String baseURL;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPosttime() {
		return posttime;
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

	public String getCommentsurl() {
		return commentsurl;
	}

	public void setCommentsurl(String commentsurl) {
		this.commentsurl = commentsurl;
	}

	public String getVisiturl() {
		return visiturl;
	}

	public void setVisiturl(String visiturl) {
		this.visiturl = visiturl;
	}

	public String getPostcommenturl() {
		return postcommenturl;
	}

	public void setPostcommenturl(String postcommenturl) {
		this.postcommenturl = postcommenturl;
	}

	public String getWeibotext() {
		return weibotext;
	}

	public void setWeibotext(String weibotext) {
		this.weibotext = weibotext;
	}

	public String getWeiboimg() {
		return weiboimg;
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
