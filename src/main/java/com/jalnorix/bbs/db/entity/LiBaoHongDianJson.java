/*
 * Wraps a list of gift-pack entries, reusing LiBaoListInfo for each one.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

/**
 * 礼包红点活动列表
 */
public class LiBaoHongDianJson {
    public List<LiBaoListInfo> List;
}
