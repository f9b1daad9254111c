/*
 * Callback receiving a URL from a WebView together with its hit-test result.
 */
package com.talnelin.heartstoneyp.implement;

import android.webkit.WebView;

public abstract interface OnWebEvent {
	void onUrl(String url, WebView.HitTestResult hitTest);

}
