package com.talnelin.heartstoneyp.implement;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

/**
 * Supplies items from a string and builds the group and child views and holders for an expandable
 * list.
 */
public abstract interface OnExpandableListApiEvent {
    public abstract ArrayList<?> onLoad(String paramString);

    public abstract Object onNewChildHolder(View paramView, Object paramObject);

    public abstract View onNewChildView(LayoutInflater paramLayoutInflater,
                                        Object paramObject);

    public abstract Object onNewGroupHolder(View paramView, Object paramObject);

    public abstract View onNewGroupView(LayoutInflater paramLayoutInflater,
                                        Object paramObject);
}
