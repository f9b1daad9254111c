/*
 * Wraps an SWPlayer on this SurfaceView. init checks the decoder library, create builds a player
 * on this surface, and then setDataSegments, prepare and play drive it. A listener reaches the
 * player whether it is set before or after create. The view records whether a pause came from the
 * user, so canResume can tell the activity whether to restart playback, and initDisplay resizes
 * the view to fit or fill its parent for the current ratio.
 */
package com.talnelin.heartstoneyp.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talnelin.heartstoneyp.bean.Clip;
import com.talnelin.heartstoneyp.implement.OnVideoPlayEvent;
import com.talnelin.heartstoneyp.player.SWPlayer;

import io.vov.vitamio.Metadata;

/**
 * The player surface. It plays a list of clips through SWPlayer. Ratio 0 fits the video into the
 * space it has, keeping its aspect; ratio 1 fills that space.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Null before create and after destroy. Most calls check for null and then do nothing or
	 * return zero, but setDataSegments and prepare need create to have run first.
	 */
	private SWPlayer player = null;
	/**
	 * Kept so that a listener given before create is passed to the player create builds, and so
	 * that changeRatio can report to it.
	 */
	private OnVideoPlayEvent videoPlayEvent = null;
	/**
	 * Values other than 1 behave like 0 in initDisplay, since only 1 is tested for.
	 */
	private int ratio = 0;
	private boolean paused = false;
	/**
	 * Only meaningful while paused is true.
	 */
	private boolean pausedByUser = false;

	public VideoView(Context context) {
		super(context);
		// Registers for surface life-cycle callbacks so surfaceDestroyed can detach the player
		// from the display.
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * Sets up the decoder library; false when it cannot be used.
	 */
	public boolean init(Activity activity, boolean hardware) {
		return SWPlayer.init(activity);
	}

	/**
	 * Builds a new player drawing on this surface.
	 */
	public void create(Activity activity, boolean hardware) {
		// Replaces the player reference; any earlier player is not destroyed by this call, so
		// destroy should come first.
		player = new SWPlayer(activity);
		player.setDisplay(getHolder());
		if (videoPlayEvent != null) {
			player.setOnVideoPlayEvent(videoPlayEvent);
		}
		// A new player starts unpaused, so canResume stays false until a later pause(false).
		paused = false;
		pausedByUser = false;
	}

	public void setOnVideoPlayEvent(OnVideoPlayEvent event) {
		videoPlayEvent = event;
		if (player != null) {
			player.setOnVideoPlayEvent(event);
		}
	}

	public void setDataSegments(Clip[] clips) {
		// Splits the clips into the parallel arrays the player takes; index i of urls and index i
		// of durations belong to the same clip. An empty clip array passes empty arrays.
		String[] urls = new String[clips.length];
		long[] durations = new long[clips.length];
		for (int i = 0; i < clips.length; i++) {
			urls[i] = clips[i].getUrl();
			durations[i] = clips[i].getDuration();
		}
		player.setDataSegments(urls, durations);
	}

	public void prepare() {
		player.prepare();
	}

	public void play() {
		if (player == null)
			return;
		// Clearing both flags before playing keeps canResume false until the next background
		// pause.
		paused = false;
		pausedByUser = false;
		player.play();
	}

	/**
	 * byUser tells the pause button's pause apart from one the activity makes when it goes to the
	 * background; only the latter is resumed by canResume.
	 */
	public void pause(boolean byUser) {
		if (player == null)
			return;
		paused = true;
		// Example: after pause(true), canResume is false; after pause(false), it is true. An
		// activity coming back from the background therefore restarts only a pause it made itself.
		pausedByUser = byUser;
		player.pause();
	}

	public boolean canResume() {
		// False when there is no player, while playing, or after a user pause.
		return player != null && paused && !pausedByUser;
	}

	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	public void destroy() {
		if (player != null) {
			player.destroy();
			// Dropping the reference turns later calls into no-ops or zero results until create
			// runs again.
			player = null;
		}
	}

	public void seek(long position) {
		if (player != null) {
			player.seek(position);
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public long getVideoDuration() {
		// 0 when there is no player, so progress displays read zero instead of failing.
		return player == null ? 0 : player.getVideoDuration();
	}

	public long getVideoPosition() {
		return player == null ? 0 : player.getVideoPosition();
	}

	public Metadata getMetadata() {
		return player == null ? null : player.getMetadata();
	}

	/**
	 * Sizes the surface for the current ratio from the video size and the parent's size.
	 */
	public void initDisplay() {
		if (player == null)
			return;
		View parent = (View) getParent();
		// Uses the parent's size when there is a parent, so the surface is sized within its
		// container rather than by its own current size.
		int width = parent == null ? getWidth() : parent.getWidth();
		int height = parent == null ? getHeight() : parent.getHeight();
		int videoWidth = player.getVideoWidth();
		int videoHeight = player.getVideoHeight();
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Leaves the layout unchanged until every size is known, because a zero width or height on
		// either side would give a zero-size result or a division by zero.
		if (lp == null || width == 0 || height == 0 || videoWidth * videoHeight == 0)
			return;
		if (ratio == 1) {
			lp.width = width;
			lp.height = height;
		} else if (videoWidth * height > width * videoHeight) {
			lp.width = width;
			// Casting to long keeps the product from overflowing int before the division.
			lp.height = (int) ((long) width * videoHeight / videoWidth);
		} else {
			// Here the video is taller than the space: a 720x1280 video in 1000x1000 gets height
			// 1000 and width 1000*720/1280 = 562.
			lp.width = (int) ((long) height * videoWidth / videoHeight);
			lp.height = height;
		}
		setLayoutParams(lp);
	}

	public void changeRatio(int ratio) {
		// The ratio is stored first so initDisplay sizes for the new value; the listener is told
		// afterwards.
		this.ratio = ratio;
		initDisplay();
		if (videoPlayEvent != null) {
			videoPlayEvent.onRatioChanged(ratio);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The next play attaches the new surface again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// Only the link to the display is dropped; the player object itself is kept, not
			// destroyed.
			player.releaseDisplay();
		}
	}
}
