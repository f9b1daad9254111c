/*
 * Fetches a topic's details by id through the base class's asynchronous GET and parses the reply
 * as an ArticleInfoResponse.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ArticleInfoResponse;

/**
 * 获取帖子信息
 */
public class ArticleInfoConnector extends BaseConnector {

	private String url = "/Topic/%s";

	public ArticleInfoConnector(Context context) {
		super(context);
	}

	public void getArticleInfo(String fid, ConnectionCallback callback) {
		// The fid fills the single slot, so fid 9 gives /Topic/9.
		String address = formatApiUrl(url, fid);

		super.AsyncGet(address, ArticleInfoResponse.class, callback);
	}

}
