/*
 * Receives the text of the hot search term that was tapped.
 */
package com.jalnorix.bbs.http.callback;

/**
 * 热门搜索词点击回调
 */
public interface SearchDefaultCallBack {

	void method(String text);
}
