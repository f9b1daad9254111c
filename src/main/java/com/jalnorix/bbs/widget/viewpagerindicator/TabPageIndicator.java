/*
 * Builds one equally weighted TextView tab per adapter page inside a horizontal LinearLayout, and
 * keeps the pager and the tabs in step both ways. A tap sets the pager's current item. The pager's
 * page-selected callback recolours the tabs and scrolls the chosen one toward the middle.
 */
package com.jalnorix.bbs.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签指示器：一行可横向滚动的标签文字，与 ViewPager 绑定。
 * 标签文字取自适配器的 getPageTitle，点击标签翻到对应页，当前页的标签为选中状态。
 */
public class TabPageIndicator extends HorizontalScrollView {
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF19AF60;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Tabs share the full width when they fit, and scroll when they do not.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The pager must already have its adapter: the tabs are built from it here.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces whatever page-change listener the pager had. Another listener set on the
		// pager afterwards would stop the tabs from following swipes.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Discards all tabs and builds them again from the adapter. A null title gives an empty tab,
	 * and the tab for the pager's current item starts selected.
	 */
	private void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// 10 dp converted to pixels; at density 3 each side gets 30 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tab.setPadding(pad, pad, pad, pad);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		// Zero width with weight 1 splits the row's width evenly among the tabs.
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	private void setCurrentItem(int item) {
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// The cast holds because addTab is the only code that adds children.
			final TextView child = (TextView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
			// For a tab at left 400 px and 100 px wide, in a row 300 px wide, the target is 400 -
			// (300 - 100) / 2 = 300.
			if (isSelected) {
				// Keeps the selected tab in view when the row scrolls.
				smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
			}
		}
	}
}
