/*
 * Adds one list of Replay entries, named List, to BaseResponse's fields.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.http.BaseResponse;

import java.util.List;

/**
 * 帖子回复列表
 */
public class CommentListResponse extends BaseResponse {
    public List<Replay> List;
}
