/*
 * One topic row in a list, with its title, counters, times, author and forum name, each a public
 * field set directly.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 帖子列表项
 */
public class Article {
    public String Id;
    public String Title;
    /**
     * 是否在列表头滚动显示
     */
    public boolean IsRotate;
    public int ViewCount;
    public int ReplyCount;
    public String CreateTime;
    public String LastReplyTime;
    public User Author;
    public String ForumName;
}
