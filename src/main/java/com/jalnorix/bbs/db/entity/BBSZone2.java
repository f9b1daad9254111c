/*
 * Wraps only the list of forums returned by a forum search.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

/**
 * 版块搜索结果
 */
public class BBSZone2 {
    public List<Forum> List;
}
