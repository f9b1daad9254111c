/*
 * Auto-advances the banner gallery. Attaching to a window starts a daemon timer that waits 5
 * seconds and then, every 5 seconds, posts a step to the main thread; detaching or calling
 * destroy() stops it. Each step fakes a right-arrow key press, so Gallery's own move and animation
 * do the work.
 */
package com.talnelin.heartstoneyp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The home banner gallery. While it is on screen it moves on to the next banner every 5 seconds,
 * until destroy().
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	private static final long INTERVAL = 5000;

	/**
	 * Timer threads must not touch views, so each tick is posted here to run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer = null;

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// With zero or one item there is nowhere to move.
			if (getCount() > 1) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cancels any earlier timer first, so attaching again never leaves two timers running.
		destroy();
		// true makes the timer a daemon thread that does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(next);
			}
		}, INTERVAL, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		destroy();
		super.onDetachedFromWindow();
	}

	/**
	 * Stops the automatic scrolling.
	 */
	public void destroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Also removes a step that was posted but has not run yet, so nothing fires after
		// stopping.
		handler.removeCallbacks(next);
	}
}
