/*
 * Adapts a list of emoticon drawable IDs to a GridView and adds one extra cell at the end that
 * shows a delete icon.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnorix.bbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情区GridView 的适配器
 */
public class FaceGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> images = new ArrayList<Integer>();
	
	public FaceGridViewAdapter(List<Integer> imges, Context context) {
		this.context = context;
		// Copies the IDs into this adapter's own list, so later changes to the caller's list do
		// not appear here.
		for (Integer s : imges) {
			images.add(s);
		}
	}

	@Override
	public int getCount() {
		// The count is one more than the number of images, to make room for the trailing delete
		// cell; with 20 emoticons, position 20 is the delete button.
		return images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// 使用viewHolder 对象缓存View,方便复用
		ImageView img;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.input_expression, null);
			img = (ImageView) view.findViewById(R.id.image);
			// The tag holds the ImageView itself rather than a holder object.
			view.setTag(img);
		} else {
			img = (ImageView) view.getTag();
		}
		// 如果是最后一个,就显示删除按钮
		if (position == images.size()) { 
			img.setBackgroundResource(R.drawable.icon_delete_emoticon);
		} else {
			img.setBackgroundResource(images.get(position));
		}
		return view;
	}
}
