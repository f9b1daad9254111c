/*
 * Contract for action bar clicks; onItemClick gets the id alongside the MenuItem itself.
 */
package com.talnelin.heartstoneyp.implement;

import android.view.MenuItem;

/**
 * Action bar clicks: the home (back) icon and a menu item with its id.
 */
public abstract interface OnActionBarEvent {
	public abstract void onHomeClick();

	public abstract void onItemClick(int id, MenuItem item);
}
