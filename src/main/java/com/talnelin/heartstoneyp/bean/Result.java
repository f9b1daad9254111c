/*
 * A page of user results with paging numbers. total_count and users can be read back; page_size
 * and page_no can only be set; users is null until set.
 */
package com.talnelin.heartstoneyp.bean;

import java.util.ArrayList;

public class Result {

	private int page_size;
	private int total_count;
	private int page_no;
	private ArrayList<FullUser> users;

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

	public ArrayList<FullUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<FullUser> users) {
		this.users = users;
	}

}
