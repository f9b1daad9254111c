/*
 * An abstract page whose subclass builds its view from a LayoutInflater and loads data for a
 * keyword. getRootView calls initView and keeps the result in view.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePager {

    public View view;
    public String keyword;
    public Context context;

    public BasePager(Context ctx) {
        context = ctx;
    }

    public View getRootView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = initView(inflater);
        return view;
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData(String keyword);

}
