package com.talnelin.heartstoneyp.implement;

/**
 * Callbacks for expandable list child and group items, with their indices and data.
 */
public abstract interface OnExpandableListEvent {
    public abstract void onChild(int paramInt1, int paramInt2,
                                 Object paramObject);

    public abstract void onGroup(int paramInt, Object paramObject);
}
