/*
 * Callbacks for a request's start, its success with a parsed object, its failure with an error and
 * text, and its finish.
 */
package com.jalnorix.bbs.http;

/**
 * 请求监听
 */
public interface RequestListener {

	void onStart();

	void onSuccess(Object obj);

	void onFailure(Throwable error, String content);

	void onFinish();
}
