/*
 * Turns vertical drags on a wrapped content view into refresh and load-more requests.
 * onInterceptTouchEvent takes over a gesture once it passes the touch slop while the content is
 * already at its top or bottom; onTouchEvent then updates the header or footer text and, on
 * release past the threshold, calls the listener. mRefreshing blocks further pulls until the app
 * calls the matching complete method, which hides the state row. The content must be the first
 * child when inflated, since the state rows are only created in onFinishInflate.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical wrapper around one list, grid or ScrollView: pulling down at the top asks the header
 * listener to refresh, pulling up at the bottom asks the footer listener to load more. A text row
 * above or below the content shows the state until the matching complete call.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * mPulling holds the gesture in progress and mRefreshing the request awaiting completion; both
	 * take one of these values.
	 */
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mLoadMoreEnabled = true;
	private TextView mHeaderView, mFooterView;
	private View mContent;
	/**
	 * Y of the last ACTION_DOWN; all pull distances are measured from here, not from where the
	 * slop was crossed.
	 */
	private float mDownY;
	private int mPulling = NONE;
	private int mRefreshing = NONE;
	private final int mTouchSlop;
	/**
	 * Pull distance, 50 dp in pixels, that turns a release into a request; it also sets the state
	 * row padding.
	 */
	private final int mThreshold;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content is taken before the header goes in at index 0, which leaves the order
		// header, content, footer.
		mContent = getChildCount() > 0 ? getChildAt(0) : null;
		mHeaderView = makeStateView();
		addView(mHeaderView, 0);
		mFooterView = makeStateView();
		addView(mFooterView);
	}

	private TextView makeStateView() {
		TextView tv = new TextView(getContext());
		// A quarter of the threshold, e.g. 25 px above and below the text at density 2.
		int pad = mThreshold / 4;
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(0xff888888);
		tv.setVisibility(GONE);
		return tv;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = NONE;
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		// Either complete method clears mRefreshing, whichever request was pending.
		mRefreshing = NONE;
		mFooterView.setVisibility(GONE);
	}

	private boolean isContentAtTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) mContent;
			// An empty adapter view counts as at the top; otherwise the first item must be shown
			// with its top not scrolled above the top padding.
			return av.getChildCount() == 0 || (av.getFirstVisiblePosition() == 0
					&& av.getChildAt(0).getTop() >= av.getPaddingTop());
		}
		// Other views, ScrollView included, count as at the top when they are not scrolled.
		return mContent == null || mContent.getScrollY() <= 0;
	}

	private boolean isContentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) mContent;
			int count = av.getChildCount();
			// The last item must be showing and lie fully inside the bottom padding; a
			// ScrollView's child must end at or above the visible bottom, and any other view
			// always counts as at the bottom.
			return count == 0 || (av.getLastVisiblePosition() == av.getCount() - 1
					&& av.getChildAt(count - 1).getBottom() <= av.getHeight() - av.getPaddingBottom());
		}
		if (mContent instanceof ScrollView) {
			ScrollView sv = (ScrollView) mContent;
			return sv.getChildCount() == 0
					|| sv.getChildAt(0).getHeight() <= sv.getScrollY() + sv.getHeight();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a request is pending, events go straight to the content, so it scrolls normally
		// and no second pull can start.
		if (mRefreshing != NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Down is checked before up, so only one direction is chosen; returning true sends the
			// rest of the gesture to onTouchEvent.
			if (dy > mTouchSlop && mPullRefreshEnabled && mHeaderListener != null
					&& isContentAtTop()) {
				mPulling = HEADER;
				return true;
			}
			if (dy < -mTouchSlop && mLoadMoreEnabled && mFooterListener != null
					&& isContentAtBottom()) {
				mPulling = FOOTER;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == NONE) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - mDownY;
		// At density 2 the threshold is 100 px: a 120 px pull shows the release text and triggers
		// on lift, while an 80 px pull only shows the pull text.
		boolean enough = Math.abs(dy) >= mThreshold;
		TextView state = mPulling == HEADER ? mHeaderView : mFooterView;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			state.setVisibility(VISIBLE);
			if (mPulling == HEADER) {
				state.setText(enough ? "松开后刷新" : "下拉刷新");
			} else {
				state.setText(enough ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mPulling is cleared first so the next gesture starts clean; the copy tells which
			// listener to call.
			int pulling = mPulling;
			mPulling = NONE;
			// ACTION_CANCEL never triggers, even past the threshold; after a trigger the row stays
			// visible with the loading text until the complete call.
			if (enough && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = pulling;
				state.setText("加载中...");
				if (pulling == HEADER) {
					// Called synchronously during touch handling; the listener must later call
					// onHeaderRefreshComplete, or pulls stay blocked.
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				state.setVisibility(GONE);
			}
			return true;
		}
		return true;
	}
}
