/*
 * Mutable holder for one action-bar entry: a title, an optional icon resource id, an optional list
 * of sub-item strings, an optional custom View, a visibility switch and an int flag, each read and
 * written through plain accessors.
 */
package com.talnelin.heartstoneyp.bean;

import android.view.View;

import java.util.ArrayList;

public class ActionBarItem {

	/**
	 * flag starts at 2 and imageId at -1 until a setter changes them; subItem and view start null
	 * and visible starts true.
	 */
	private int flag = 2;

	private int imageId = -1;
	private ArrayList<String> subItem = null;
	private String title;
	private View view = null;
	private boolean visible = true;
	
	public int getFlag() {
		return flag;
	}

	public int getImageId() {
		return imageId;
	}

	public ArrayList<String> getSubItem() {
		return subItem;
	}

	public String getTitle() {
		return title;
	}

	public View getView() {
		return view;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFlag(int showType) {
		flag = showType;
	}

	public void setImageId(int iconRes) {
		imageId = iconRes;
	}

	public void setSubItem(ArrayList<String> items) {
		subItem = items;
	}

	public void setTitle(String name) {
		title = name;
	}
	
	public void setView(View actionView) {
		view = actionView;
	}

	public void setVisible(boolean shown) {
		visible = shown;
	}
	
}
