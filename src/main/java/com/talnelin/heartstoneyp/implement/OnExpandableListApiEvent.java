/*
 * Hooks for an expandable list fed by JSON. onLoad parses a JSON string into the item list. The
 * group and child methods inflate views and build holder objects for given items.
 */
package com.talnelin.heartstoneyp.implement;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public abstract interface OnExpandableListApiEvent {
    public abstract ArrayList<?> onLoad(String json);

    public abstract Object onNewChildHolder(View view, Object item);

    public abstract View onNewChildView(LayoutInflater inflater,
                                        Object item);

    public abstract Object onNewGroupHolder(View view, Object item);

    public abstract View onNewGroupView(LayoutInflater inflater,
                                        Object item);
}
