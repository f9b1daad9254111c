/*
 * Carries the text, image and visit address used when a web page is shared.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 网页分享信息
 */
public class ArticleInfo {
    public String weibotext;
    public String weiboimg;
    public String visiturl;

    public ArticleInfo() {
    }
}
