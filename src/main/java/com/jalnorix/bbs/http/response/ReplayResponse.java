/*
 * Wraps one Replay, the type CommentListResponse lists, in a field named Result.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Replay;

/**
 * 回帖结果
 */
public class ReplayResponse {
    public Replay Result;
}
