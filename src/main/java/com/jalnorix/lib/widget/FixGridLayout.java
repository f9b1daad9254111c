/*
 * Flow layout in which onMeasure and onLayout walk the visible children with the same wrapping
 * arithmetic, the first to size them and work out the total height, the second to place them.
 * Spacing surrounds every child, including before the first column and row. Changing the rule in
 * one method but not the other makes positions disagree with the measured height.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit (the
 * hot-word tags).
 */
public class FixGridLayout extends ViewGroup {

	private final int mSpacing;

	public FixGridLayout(Context context) {
		this(context, null);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp, truncated to whole pixels.
		mSpacing = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft() + mSpacing, y = getPaddingTop() + mSpacing, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child may take up to the full width, not the width minus padding and spacing,
			// and any height it needs.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The second condition keeps a child that comes first on a line there even when it is
			// too wide, instead of wrapping and leaving an empty line.
			if (x + cw > maxRight && x > getPaddingLeft() + mSpacing) {
				x = getPaddingLeft() + mSpacing;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
		// Example: width 300, no padding, three 120×40 children; x runs 10, 140, then 270 + 120
		// exceeds 300, so the third wraps to y 60, and the height is 60 + 40 + 10 = 110.
		int height = y + lineHeight + mSpacing + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The laid-out width matches the measured width, so lines wrap where onMeasure predicted.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft() + mSpacing, y = getPaddingTop() + mSpacing, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			if (x + cw > maxRight && x > getPaddingLeft() + mSpacing) {
				x = getPaddingLeft() + mSpacing;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
