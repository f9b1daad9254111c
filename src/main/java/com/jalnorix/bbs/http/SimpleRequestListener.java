/*
 * Implements every RequestListener callback as an empty method, so a subclass overrides only those
 * it needs.
 */
package com.jalnorix.bbs.http;

/**
 * 请求监听。默认空实现。
 */
public class SimpleRequestListener implements RequestListener {

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(Object obj) {
		
	}

	@Override
	public void onFailure(Throwable error, String content) {
		
	}

	@Override
	public void onFinish() {
		
	}

}
