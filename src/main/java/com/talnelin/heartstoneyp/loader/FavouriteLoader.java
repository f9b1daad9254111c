/*
 * Plain holder for one page of favourite or history entries. getList returns the stored list
 * itself rather than a copy, so changes a caller makes show up in this page object.
 */
package com.talnelin.heartstoneyp.loader;

import com.talnelin.heartstoneyp.bean.FavouriteVideo;

import java.util.ArrayList;

/**
 * One page of favourite or history videos with its paging values.
 */
public class FavouriteLoader {

	private int page_size;
	private int total_count;
	private int page_no;
	private ArrayList<FavouriteVideo> list;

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

	public ArrayList<FavouriteVideo> getList() {
		return list;
	}

	public void setList(ArrayList<FavouriteVideo> list) {
		this.list = list;
	}

}
