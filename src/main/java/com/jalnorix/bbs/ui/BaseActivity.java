/*
 * Base screen that the forum activities extend for shared helpers.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnorix.bbs.widget.Loading;

/**
 * Base of the forum screens: keeps the context, a findViewById shorthand and the shared loading
 * dialog.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Null until onCreate runs, so subclasses must call super.onCreate before they use it.
	 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Returns null when the id is not in the current layout; the caller casts the result.
	 */
	public View $(int id) {
		return findViewById(id);
	}

	public void addLoading() {
		Loading.showLoading(context);
	}

	public void removeLoading() {
		Loading.dismissLoading();
	}

	/**
	 * Public with a View parameter, so a layout's onClick attribute can name it.
	 */
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Width in pixels of the current display, which changes with rotation.
	 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
