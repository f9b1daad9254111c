/*
 * A promotion line for a forum and the address it links to.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 版块推广文字
 */
public class PromotionText {
    public String Text;
    public String Url;
}
