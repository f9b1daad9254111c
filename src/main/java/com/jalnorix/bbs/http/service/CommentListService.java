/*
 * Fetches a post's comments. Each public method builds a fresh CommentListRequest, hands it to the
 * base service with setRequest, then starts it with request code -1, passing the listener on. Both
 * hooks are empty, so this service keeps no state of its own.
 */
package com.jalnorix.bbs.http.service;

import android.content.Context;

import com.jalnorix.bbs.http.GenericService;
import com.jalnorix.bbs.http.RequestListener;
import com.jalnorix.bbs.http.response.CommentListResponse;

import java.io.IOException;

public class CommentListService extends GenericService<CommentListRequest, CommentListResponse> {

    public CommentListService(Context context) {
        super(context);
    }

    /**
     * Empty: no per-request setup is needed here.
     */
    @Override
    protected void onRequest(int requestCode, CommentListRequest request) {
    }

    @Override
    protected void onResponse(int requestCode, CommentListRequest request, CommentListResponse response) throws IOException {
    }

    /**
     * 获取评论列表
     * @param id	Id
     * @param listener
     */
    public void getCommentList(String id, RequestListener listener) {
        CommentListRequest request = new CommentListRequest(id);
        super.setRequest(request);
        super.request(-1, listener);
    }

    /**
     * Lets the caller page through comments by choosing bf and count in place of the defaults 1
     * and 20.
     */
    public void getCommentList(String id, int bf, int count, RequestListener listener) {
        CommentListRequest request = new CommentListRequest(id, bf, count);
        super.setRequest(request);
        super.request(-1, listener);
    }
}
