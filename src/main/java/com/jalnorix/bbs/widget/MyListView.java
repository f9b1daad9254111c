/*
 * Drives the header and footer rows from touch and scroll events. A downward drag that begins
 * while the header row is the first visible position shows hint text, and a release past
 * mThreshold calls onRefresh. An idle scroll ending on the footer, or a tap on it, calls
 * onLoadMore. The flags block any further request until the owner calls onRefreshComplete,
 * onLoadMoreComplete or onLoadLastPage, so one of these is required after every request.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with a pull-down-to-refresh header row and a load-more footer row (loads when the list is
 * scrolled to its end or the footer is tapped). Both rows are added non-selectable, so item
 * clicks only reach the adapter's rows.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListener mListener;
	private LinearLayout mHeadLayout, mFootLayout;
	private TextView mHeadText, mFootText;
	private boolean mShowHead = true, mShowFoot = true;
	/**
	 * While mLastPage is set, no load-more starts; it is cleared only by onRefreshComplete.
	 */
	private boolean mRefreshing, mLoadingMore, mLastPage;
	/**
	 * -1 means no drag start is recorded; any other value is the Y the pull is measured from.
	 */
	private float mDownY = -1;
	private final int mThreshold;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets 60 dp in pixels, computed before makeText runs because the padding depends on it.
		// At density 2 it is 120 px, so the hint appears after 30 px of pull and a release past
		// 120 px refreshes.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeadLayout = new LinearLayout(context);
		mHeadText = makeText(context);
		mHeadText.setVisibility(GONE);
		mHeadLayout.addView(mHeadText);
		addHeaderView(mHeadLayout, null, false);

		mFootLayout = new LinearLayout(context);
		mFootText = makeText(context);
		mFootText.setText("加载更多");
		mFootLayout.addView(mFootText);
		mFootText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFootLayout, null, false);
		// The list is its own scroll listener; setting another one on it replaces this listener
		// and stops automatic load-more.
		setOnScrollListener(this);
	}

	private TextView makeText(Context context) {
		TextView tv = new TextView(context);
		int pad = mThreshold / 5;
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(0xff888888);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Only the text is hidden; the empty header row stays, so adapter rows still start at position
	 * 1.
	 */
	public void showHeadView(boolean show) {
		mShowHead = show;
		if (!show) {
			mHeadText.setVisibility(GONE);
		}
	}

	public void showFootView(boolean show) {
		mShowFoot = show;
		mFootText.setVisibility(show ? VISIBLE : GONE);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		// Cleared so that load-more works again after a refresh.
		mLastPage = false;
		mHeadText.setVisibility(GONE);
		if (mShowFoot) {
			mFootText.setText("加载更多");
		}
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		if (mShowFoot) {
			mFootText.setText("加载更多");
		}
	}

	/** No further page: the footer says so and stops loading. */
	public void onLoadLastPage() {
		mLoadingMore = false;
		mLastPage = true;
		if (mShowFoot) {
			mFootText.setText("已经是最后一页了");
		}
	}

	private void loadMore() {
		// Allows one load at a time, and none during a refresh, after the last page or while the
		// footer is hidden.
		if (mListener != null && mShowFoot && !mLoadingMore && !mRefreshing && !mLastPage) {
			mLoadingMore = true;
			mFootText.setText("加载中...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mShowHead && mListener != null && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only from a press made while the header row is the first visible
				// position.
				mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down gets its start point once the list has scrolled
				// back to the header.
				if (mDownY < 0 && getFirstVisiblePosition() == 0) {
					mDownY = ev.getY();
				}
				if (mDownY >= 0 && ev.getY() - mDownY > mThreshold / 4) {
					mHeadText.setVisibility(VISIBLE);
					mHeadText.setText(ev.getY() - mDownY > mThreshold ? "松开后刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel never refreshes, even past the threshold; it only hides the hint.
				if (mDownY >= 0 && ev.getY() - mDownY > mThreshold
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					mHeadText.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					mHeadText.setVisibility(GONE);
				}
				mDownY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so 10 items give 12. The load then starts once
		// scrolling stops with position 11, the footer, visible. A list with no items never
		// triggers it.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
