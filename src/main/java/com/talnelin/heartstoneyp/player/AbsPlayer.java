/*
 * Contract for a segmented player. setDataSegments takes urls and durations as parallel arrays,
 * one entry per clip. Every position, duration and seek target lies on a single timeline that runs
 * across all the clips.
 */
package com.talnelin.heartstoneyp.player;

import android.view.SurfaceHolder;

import com.talnelin.heartstoneyp.implement.OnVideoPlayEvent;

/**
 * A player of a video made of clip segments, drawn on a SurfaceHolder. Positions and durations
 * are in milliseconds over the whole sequence.
 */
public interface AbsPlayer {

	void destroy();

	long getBufferPosition();

	long getVideoDuration();

	int getVideoHeight();

	long getVideoPosition();

	int getVideoWidth();

	boolean hasDisplay();

	boolean isPlaying();

	void pause();

	void play();

	void prepare();

	void releaseDisplay();

	void seek(long position);

	void setDataSegments(String[] urls, long[] durations);

	void setDisplay(SurfaceHolder holder);

	void setOnVideoPlayEvent(OnVideoPlayEvent event);

	void stop();
}
