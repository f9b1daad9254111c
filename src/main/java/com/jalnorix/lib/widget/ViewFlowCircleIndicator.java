/*
 * Draws a row of dots whose count comes from the attached ViewFlow's getViewsCount. The dot at the
 * shown position, taken modulo that count, is highlighted. ViewFlow pushes each new position
 * through onSwitched, and setViewFlow forces a new measure. Sizes are fixed in density-scaled
 * pixels.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per real banner under a ViewFlow; the dot of the shown banner is filled white.
 */
public class ViewFlowCircleIndicator extends View implements ViewFlowIndicator {

	private ViewFlow mViewFlow;
	/**
	 * Holds the raw adapter position, which can be beyond the dot count; onDraw reduces it with
	 * modulo.
	 */
	private int mCurrent;
	private final float mRadius;
	private final float mSpacing;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewFlowCircleIndicator(Context context) {
		this(context, null);
	}

	public ViewFlowCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 2 the radius is 6 px and the gap is 12 px.
		mRadius = 3 * density;
		mSpacing = 6 * density;
		mActivePaint.setColor(0xffffffff);
		// The inactive dots use the same white with partial alpha.
		mInactivePaint.setColor(0x88ffffff);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		reMeasureWidthHeight();
	}

	/** The banner count may have changed: measure and draw again. */
	public void reMeasureWidthHeight() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		// Returns 0 until a ViewFlow is attached, so nothing is drawn and the width is only the
		// padding plus 1.
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Example: 3 dots, radius 6, gap 12, no padding: 3*12 + 2*12 = 60, plus 1 for the float
		// truncation, gives 61.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mSpacing) + 1;
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
		// resolveSize still respects an EXACTLY or AT_MOST limit from the parent.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Returning here skips drawing and also avoids a modulo by zero.
		if (count <= 0) {
			return;
		}
		// Example: position 7 with 3 banners highlights dot 1.
		int active = mCurrent % count;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			// Dot centres step by one diameter plus one gap.
			float cx = getPaddingLeft() + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == active ? mActivePaint : mInactivePaint);
		}
	}
}
