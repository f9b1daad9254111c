/*
 * One gift-pack slide with its title and image, where Sub and Type decide what a tap opens.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 礼包幻灯项；Sub 含 "ka" 且 Type 含 "Activity" 时 Id 为礼包 id
 */
public class LibaoBannerInfo {
    public int Id;
    public String Title;
    /**
     * 图片地址
     */
    public String Slider;
    public String Sub;
    public String Type;

    public LibaoBannerInfo() {
    }
}
