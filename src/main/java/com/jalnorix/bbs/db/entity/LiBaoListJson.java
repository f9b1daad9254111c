/*
 * Wraps one page of gift-pack list rows.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

/**
 * 礼包列表
 */
public class LiBaoListJson {
    public List<LiBaoListInfo> List;
}
