/*
 * Mirrors the update signature of java.util.Observer as a callback interface.
 */
package com.jalnorix.bbs.http.callback;

import java.util.Observable;

/**
 * 观察者回调
 */
public interface ObserverCallback {

	void update(Observable observable, Object data);
}
