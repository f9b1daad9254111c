/*
 * Hooks for a list component: initialise from an activity, fragment or view, load data, parse a
 * JSON string into items, and add a single item.
 */
package com.talnelin.heartstoneyp.implement;

import android.view.View;

import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.Framework_Fragment;

import java.util.ArrayList;

public abstract interface OnListEvent {

    void onAdd(Object item);

    void onInit(Framework_Activity activity);

    void onInit(Framework_Fragment fragment);

    void onInit(View view);

    public abstract void onLoad();

    ArrayList<?> onParse(String json);
}
