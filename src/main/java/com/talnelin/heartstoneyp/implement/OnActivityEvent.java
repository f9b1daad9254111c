/*
 * A single hook that activities implement to add their menu entries when the menu is created.
 */
package com.talnelin.heartstoneyp.implement;

/**
 * Activity-only hook, called by Framework_Activity once the menu can be built.
 */
public abstract interface OnActivityEvent {
	public abstract void onMenuCreate();
}
