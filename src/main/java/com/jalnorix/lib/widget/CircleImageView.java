/*
 * Clips the ImageView's normal drawing to the largest circle centered in the view.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (avatars).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw so that no new path is allocated per frame.
	 */
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mPath.reset();
		// The radius is half the shorter side: a 100×60 view gets a circle of radius 30 centered
		// at (50, 30), cropping the wider sides.
		mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring removes the clip so it does not affect anything drawn after this view.
		canvas.restore();
	}
}
