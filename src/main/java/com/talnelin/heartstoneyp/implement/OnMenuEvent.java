/*
 * Callback for a menu click, receiving the clicked entry's integer id.
 */
package com.talnelin.heartstoneyp.implement;

public abstract interface OnMenuEvent {
	public abstract void onMenuClick(int id);

}
