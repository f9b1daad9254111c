/*
 * Keeps a static handle to the running application, runs forum setup from InitUtils when the
 * process starts, and notifies DataBus when the application terminates.
 */
package com.jalnorix.bbs.ui;

import android.app.Application;

import com.jalnorix.lib.util.DataBus;
import com.jalnorix.lib.util.InitUtils;

public class MyApplication extends Application {
	private static MyApplication appcontext = null;

	@Override
	public void onCreate() {
		System.out.println("老版魔盒 application...");
		appcontext = this;
		
		InitUtils.initForum(getApplicationContext());
		
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		DataBus.onTerminate();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return appcontext;
	}

}
