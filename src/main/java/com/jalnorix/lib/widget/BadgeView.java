/*
 * A TextView styled in code as a count badge, with a rounded solid background, a fixed text color,
 * 12sp centered text and side padding; show and hide only toggle visibility.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red round count badge that can be shown and hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xffe0302c);
		// Radius and padding are given in dp and converted with the display density, so the badge
		// keeps its shape across screens; 10 dp at density 2 becomes 20 px.
		bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics()));
		setBackgroundDrawable(bg);
		setTextColor(0xffffffff);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
		setVisibility(GONE);
	}
}
