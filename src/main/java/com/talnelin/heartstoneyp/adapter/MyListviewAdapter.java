/*
 * Measures as a ListView with a practically unbounded height limit, so it grows to hold all its
 * rows and does not scroll inside a fixed height.
 */
package com.talnelin.heartstoneyp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so it can sit inside a scrolling page
 * (the comment and related lists of the detail pages).
 */
public class MyListviewAdapter extends ListView {

	public MyListviewAdapter(Context context) {
		super(context);
	}

	public MyListviewAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListviewAdapter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits. With AT_MOST, ListView adds up the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
