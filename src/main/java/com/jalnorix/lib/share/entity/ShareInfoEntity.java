/*
 * A plain holder of five public String fields, each null until set.
 */
package com.jalnorix.lib.share.entity;

/**
 * 分享内容
 */
public class ShareInfoEntity {
    public String Title;
    public String Text;
    public String Icon;
    public String Image;
    public String Url;

    public ShareInfoEntity() {
    }
}
