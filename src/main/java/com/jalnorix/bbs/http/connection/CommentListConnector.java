/*
 * Fetches one page of a post's comments through the base class's asynchronous GET and parses the
 * reply as a CommentListResponse.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.CommentListResponse;

/**
 * 获取帖子的评论列表
 */
public class CommentListConnector extends BaseConnector {

	private String url = "/Post/%s?bf=%d&count=%d&order=%d&comment=%d";

	private int count = 10;// 每页显示10条
	private int order = 0; // 排序方式

	public CommentListConnector(Context context) {
		super(context);
	}

	public void getCommentList(String id,int page, ConnectionCallback callback) {
		 
		// With page 2 and id 7, the slots take 7, 2, count 10, order 0 and flag 1:
		// /Post/7?bf=2&count=10&order=0&comment=1.
		String address = formatApiUrlFromTqApi(url, id, page,count,order,1);
		
		super.AsyncGet(address, CommentListResponse.class, callback);
	}

}
