/*
 * Wraps one list of Article entries in a field named List.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.Article;

import java.util.List;

/**
 * 帖子列表
 */
public class ForumInfoListResponse {
    public List<Article> List;
}
