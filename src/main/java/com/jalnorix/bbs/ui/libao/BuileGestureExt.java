/*
 * Builds a GestureDetector whose fling handler measures the fling's start-to-end offset, picks the
 * larger axis and passes a direction code to the callback.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势识别：把一次滑动(fling)换成方向值交给 OnGestureResult。
 * 0 上滑，1 下滑，2 左滑，3 右滑。
 */
public class BuileGestureExt {
	/** A fling shorter than this many pixels along its main axis is not reported. */
	private static final int MIN_DISTANCE = 50;

	private Context mContext;
	private OnGestureResult onGestureResult;

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.mContext = context;
		this.onGestureResult = onGestureResult;
	}

	public GestureDetector Buile() {
		return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Ties go to the vertical axis, and Y grows downward. An offset of dx 40, dy -70
				// gives code 0, and dx -80, dy 30 gives code 2. An offset of 50 pixels or less on
				// the chosen axis reports nothing.
				if (Math.abs(dy) >= Math.abs(dx)) {
					if (Math.abs(dy) > MIN_DISTANCE) {
						onGestureResult.onGestureResult(dy < 0 ? 0 : 1);
					}
				} else if (Math.abs(dx) > MIN_DISTANCE) {
					onGestureResult.onGestureResult(dx < 0 ? 2 : 3);
				}
				// False leaves the fling unconsumed whether or not a direction was reported.
				return false;
			}
		});
	}

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}
}
