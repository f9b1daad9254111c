/*
 * A plain View with pass-through constructors. It adds no drawing or touch handling of its own, so
 * any tap behaviour comes from listeners set on it.
 */
package com.talnelin.heartstoneyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The transparent layer over the player that takes the taps which show and hide the controls.
 */
public class GestureView extends View {

	public GestureView(Context context) {
		super(context);
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
