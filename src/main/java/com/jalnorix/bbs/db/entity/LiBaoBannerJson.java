/*
 * Wraps the list of gift-pack slides.
 */
package com.jalnorix.bbs.db.entity;

import java.util.List;

/**
 * 礼包幻灯
 */
public class LiBaoBannerJson {
    public List<LibaoBannerInfo> List;
}
