/*
 * One slide on the forum home, with an image, a title and an optional address to open.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 幻灯；Sub/Type 决定点击后打开的页面
 */
public class TopicSlider {
    public String Id;
    public String Title;
    /**
     * 图片地址
     */
    public String Slider;
    public String Sub;
    public String Type;
    public String Url;
}
