/*
 * Callbacks for a chosen group or child in an expandable list, with positions and item.
 */
package com.talnelin.heartstoneyp.implement;

public abstract interface OnExpandableListEvent {
    public abstract void onChild(int groupPosition, int childPosition,
                                 Object item);

    public abstract void onGroup(int groupPosition, Object item);
}
