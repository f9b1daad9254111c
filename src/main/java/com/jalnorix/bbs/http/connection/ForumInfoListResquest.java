/*
 * Plain fields with no defaults, so unset strings stay null and numbers 0.
 */
package com.jalnorix.bbs.http.connection;

/**
 * 版块帖子列表的请求参数
 */
class ForumInfoListResquest {
    String id;
    int type;
    String filter;
    String order;
    int page;
    int pl;
}
