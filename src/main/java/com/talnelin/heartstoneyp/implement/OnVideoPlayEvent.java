/*
 * Listener that the player and VideoView call; onRatioChanged receives the same ratio value that
 * VideoView.changeRatio was given.
 */
package com.talnelin.heartstoneyp.implement;

/**
 * Player callbacks: playback started or paused, the last clip ended, an error code, and a ratio change.
 */
public abstract interface OnVideoPlayEvent {
	public abstract void onEnd();

	public abstract void onError(int errCode);

	public abstract void onPause();

	public abstract void onPlay();

	public abstract void onRatioChanged(int ratio);
}
