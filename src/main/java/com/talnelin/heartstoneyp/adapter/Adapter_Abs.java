/*
 * A base adapter backed by an internal list of Objects, so subclasses only supply getView. Item
 * IDs equal their positions, and addItem and clear do not call notifyDataSetChanged.
 */
package com.talnelin.heartstoneyp.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class Adapter_Abs extends BaseAdapter {
	private ArrayList<Object> itemList = new ArrayList();

	public final void addItem(Object item) {
		this.itemList.add(item);
	}

	public final void clear() {
		this.itemList.clear();
	}

	public final int getCount() {
		return this.itemList.size();
	}

	public final Object getItem(int position) {
		return this.itemList.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}
}
