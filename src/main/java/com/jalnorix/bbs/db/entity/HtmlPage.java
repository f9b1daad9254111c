/*
 * A portal article as raw HTML, plus the base address to resolve it against and its share text and
 * image.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 门户文章页
 */
public class HtmlPage {
    public String html;
    public String baseUrl;
    public String title;
    public String sharetext;
    public String shareimg;
}
