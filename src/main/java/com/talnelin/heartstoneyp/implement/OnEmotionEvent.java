/*
 * Callback for an emotion click, passing a string array.
 */
package com.talnelin.heartstoneyp.implement;

public abstract interface OnEmotionEvent {
	public abstract void onEmotionClick(String[] sArray);

}
