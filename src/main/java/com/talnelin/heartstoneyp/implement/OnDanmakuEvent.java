/*
 * Three no-argument callbacks: listeners learn that loading finished or a post succeeded or
 * failed, but not why.
 */
package com.talnelin.heartstoneyp.implement;

/**
 * DanmakuView reports a finished load and the outcome of a post.
 */
public abstract interface OnDanmakuEvent {
	public abstract void onDanmakuLoaded();

	public abstract void onDanmakuPostSuccess();

	public abstract void onDanmakuPostFailed();
}
