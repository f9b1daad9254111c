/*
 * Shows a spinning loading image: the background comes from the first styled attribute or a
 * default drawable, and a repeating rotation animation starts at once. A Timer fires every minute
 * on its own thread and posts to a Handler, which clears and restarts the animation on the thread
 * that built the view. Detaching the view cancels the timer.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalnorix.bbs.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressBar extends LinearLayout {

	private final static int NO_VALUE = -1;
	private TypedArray mArray;
	private Animation animation;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.myprogressbar, this);
		mArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyProgressBar);
		drawProgressBar();
		rotate();
		timer = new Timer();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				clearAnimation();
				rotate();
			}
		};
		final TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// period is a field initializer, so it is already 60000 ms here even though it is declared
		// below the constructor.
		timer.schedule(task, period, period);
		// Recycled only after drawProgressBar has read it.
		mArray.recycle();
	}

	private final int period = 1000 * 60;
	private Timer timer;

	/**
	 * 旋转动画
	 */
	private void rotate() {
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.loading_dialog_round);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		startAnimation(animation);
	}

	/**
	 * 画出 ProgressBar 图片
	 */
	private void drawProgressBar() {
		final int proResId = mArray.getResourceId(0, NO_VALUE);
		if (proResId != NO_VALUE) {
			setBackgroundResource(proResId);
		} else {
			setBackgroundResource(R.drawable.loading_black);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
