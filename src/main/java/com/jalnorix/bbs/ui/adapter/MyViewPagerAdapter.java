/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding each view to the container on
 * demand and removing it on destroy. It also stores tab TextViews and cursor offset values.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter{

	private Context context;
	private List<View> listViews;
	private TextView[] tagviews;
	int offset ; // 移动条图片的偏移量
	int cursorWidth ;
	int curIndex = 0 ; //当前页卡编号
	View cursor = null ;
	Animation animation = null;

	public MyViewPagerAdapter(List<View> views,Context context){
		this.context = context;
		setList(views);
	}

	public void setAnimValues(int offset , int cursorWidth , View cursor){
		this.offset = offset;
		this.cursorWidth = cursorWidth;
		this.cursor = cursor;
	}

	/**
	 * Copies into a new list, so later changes to the caller's list are not seen; a null list
	 * throws NullPointerException.
	 */
	public void setList(List<View> views){
		listViews = new ArrayList<View>();
		for (View v : views) {
			listViews.add(v);
		}
	}
	public void setTagViews(TextView[] tag){
		tagviews = new TextView[tag.length];
		int i = 0;
		for (TextView v : tag) {
			tagviews[i] = v;
			i++;
		}
	}

	public int getCount() {
		return listViews.size();
	}
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return arg0==arg1;
	}
	public void destroyItem(View container ,int position ,Object object){
		((ViewPager)container).removeView((View)object);
	}
	public Object instantiateItem(ViewGroup container, int position) {
		//页面不在容器中时才添加到容器
		if(listViews.get(position).getParent() == null){
			// addView throws IllegalStateException for a view that already has a parent, which is
			// why the check comes first.
			container.addView(listViews.get(position));
		}
		return listViews.get(position);
	}

}
