/*
 * Callbacks for the post bar: a send carrying its text, an extra button, and a release hook.
 */
package com.talnelin.heartstoneyp.implement;

/**
 * Post bar callbacks. onSendClick returns true when the text was taken, which closes the keyboard.
 */
public abstract interface OnPostEvent {
	public abstract boolean onSendClick(String text);

	public abstract void onExtraClick();

	public abstract void destroy();
}
