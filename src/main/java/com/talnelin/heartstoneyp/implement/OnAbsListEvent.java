/*
 * Callback for a chosen list item, given its position and object.
 */
package com.talnelin.heartstoneyp.implement;

public abstract interface OnAbsListEvent {
    public abstract void onItem(int position, Object object);

}
