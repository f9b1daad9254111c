/*
 * A topic category's id and name, Serializable so it can be written as a whole.
 */
package com.jalnorix.bbs.db.entity;

import java.io.Serializable;

/**
 * 帖子分类
 */
public class PostType implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Id;
    public String Name;
}
