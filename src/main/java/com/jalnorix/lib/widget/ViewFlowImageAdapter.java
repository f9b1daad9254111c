/*
 * An abstract adapter type that ViewFlow detects with instanceof and calls with every newly shown
 * position.
 */
package com.jalnorix.lib.widget;

import android.widget.BaseAdapter;

/**
 * Banner adapter for ViewFlow: ViewFlow tells it which position is shown so it can set the title.
 */
public abstract class ViewFlowImageAdapter extends BaseAdapter {

	public abstract void setViewFlowImageTitle(int position);
}
