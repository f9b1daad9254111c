/*
 * A short comment under a reply floor, holding its writer and its body.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;

/**
 * 楼层中的评论
 */
public class ReplyComment implements Serializable {
    private static final long serialVersionUID = 1L;
    public User CommentBy;
    public String Body;
}
