/*
 * A page of news posts with status, count and page count. Only the post list can be read back, and
 * it is null until set.
 */
package com.talnelin.heartstoneyp.bean;

import java.util.ArrayList;

public class NewsInformation {

	private String status;
	private int count;
	private int pages;
	private ArrayList<Post> post;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public ArrayList<Post> getPost() {
		return post;
	}

	public void setPost(ArrayList<Post> post) {
		this.post = post;
	}

}
