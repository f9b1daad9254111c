/*
 * Shows one adapter view at a time, and every change of the shown view goes through setSelection.
 * Setting an adapter, a data change, an auto-flow tick and a swipe release all call it.
 * setSelection asks the adapter for the view at the new position, offers the old view for reuse,
 * and swaps the child only when a different view comes back. It then resets any drag offset and
 * tells the image adapter and the indicator. Touch handling moves the current view by translation
 * and picks a neighbour on release. The auto-flow Runnable re-posts itself on the view's Handler
 * until the view is detached.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Banner strip: shows one adapter view at a time, moves to the next or previous one on a
 * horizontal swipe, and on its own every timeSpan ms once the auto-flow timer is started. The
 * indicator and an image adapter's title follow the shown position.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told each time another view is shown. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private View mCurrentView;
	private int mCurrentPosition;
	/**
	 * Read only by getViewsCount; it never limits which positions setSelection accepts.
	 */
	private int mSideBuffer = 1;
	private ViewFlowIndicator mIndicator;
	/**
	 * Read each time a tick is posted, so a new value applies from the next post.
	 */
	private long mTimeSpan = 3000;
	/**
	 * Set by startAutoFlowTimer and never cleared in this class; onAttachedToWindow uses it to
	 * restart the timer.
	 */
	private boolean mAutoFlow;
	private final Handler mHandler = new Handler();
	private float mDownX;
	/**
	 * While set, auto-flow ticks skip advancing, so a tick never swaps the view under the finger.
	 */
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-requests the same position so the adapter rebinds it; if the count shrank below
			// it, setSelection returns early and the current view stays.
			setSelection(mCurrentPosition);
		}
	};

	private final Runnable mFlowTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter the task does not re-post, which ends the loop.
			if (mAutoFlow && mAdapter != null) {
				// Stops at the last position but keeps ticking; with a count of 5 it stays on
				// position 4.
				if (!mDragging && mCurrentPosition + 1 < mAdapter.getCount()) {
					setSelection(mCurrentPosition + 1);
				}
				// Re-posts even when it did not advance, so a drag only pauses the timer and does
				// not end it.
				mHandler.postDelayed(this, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Unregisters from the old adapter so its data changes no longer re-select on this
			// view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Every adapter change restarts at position 0.
		setSelection(0);
	}

	/** The number of real views behind the (endless) adapter; the indicator draws this many. */
	public void setSideBuffer(int buffer) {
		mSideBuffer = buffer;
	}

	/**
	 * Returns the value passed to setSideBuffer, not the adapter count, so an endless adapter
	 * still gives a finite dot count.
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(ViewFlowIndicator indicator) {
		mIndicator = indicator;
		// The back-reference lets the indicator read getViewsCount when it measures and draws.
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps a single pending tick when this is called again, for example from
		// onAttachedToWindow. The first step comes one full mTimeSpan later.
		mHandler.removeCallbacks(mFlowTask);
		mHandler.postDelayed(mFlowTask, mTimeSpan);
	}

	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions are ignored: the position, the view and the listeners stay as
		// they were.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mCurrentPosition = position;
		View old = mCurrentView;
		// Passing the old view as convertView lets an adapter rebind it in place; then no child is
		// removed or added.
		mCurrentView = mAdapter.getView(position, old, this);
		if (old != mCurrentView) {
			if (old != null) {
				// The InLayout variants do not request layout themselves, so requestLayout is
				// called explicitly below.
				removeViewInLayout(old);
			}
			LayoutParams lp = mCurrentView.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(mCurrentView, 0, lp, true);
		}
		// Clears a leftover swipe offset, so a reused or new view starts flush with the strip.
		mCurrentView.setTranslationX(0);
		requestLayout();
		invalidate();
		if (mAdapter instanceof ViewFlowImageAdapter) {
			((ViewFlowImageAdapter) mAdapter).setViewFlowImageTitle(position);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentView, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width always comes from the spec size, so the strip never wraps its content
		// horizontally.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mCurrentView != null) {
			// The child is measured exactly at the strip width. An UNSPECIFIED height is passed
			// through so the child picks its own height; any other height mode becomes exact.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
							? heightMeasureSpec
							: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				// In UNSPECIFIED mode the strip takes the child's measured height.
				height = mCurrentView.getMeasuredHeight();
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			// The child fills the strip in local coordinates, at origin 0,0.
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down X is also recorded here, because onTouchEvent does not see DOWN when a
			// child consumes it.
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once horizontal travel passes the slop, the gesture is taken over and parents such
			// as a scrolling page are told not to intercept it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Measured from the down X of this gesture; on DOWN the value is computed but not used.
		float offset = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			if (mCurrentView != null) {
				// The view follows the finger by translation only; the layout does not change.
				mCurrentView.setTranslationX(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Example: width 800 gives a threshold of 200 px, so dragging left 250 px (offset
			// -250) moves to the next position. A right drag past +200 moves back one position,
			// but never below 0.
			if (offset < -getWidth() / 4 && mAdapter != null
					&& mCurrentPosition + 1 < mAdapter.getCount()) {
				setSelection(mCurrentPosition + 1);
			} else if (offset > getWidth() / 4 && mCurrentPosition > 0) {
				setSelection(mCurrentPosition - 1);
			} else if (mCurrentView != null) {
				// A short drag snaps back to offset 0.
				mCurrentView.setTranslationX(0);
			}
			if (mIndicator != null) {
				// Passes the strip's scroll offsets, which this class never changes; the circle
				// indicator only redraws.
				mIndicator.onScrolled(getScrollX(), getScrollY(), getScrollX(), getScrollY());
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops ticking while off-screen, so the Handler no longer drives a detached view.
		mHandler.removeCallbacks(mFlowTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the timer only if it was started before.
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}
}
