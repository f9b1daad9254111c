/*
 * Serves both for photos picked before upload and for the image results a server returns after
 * upload.
 */
package com.jalnorix.bbs.db.entity;

/**
 * 图片附件；Id 为 0 表示未上传，-200 为添加按钮
 */
public class ImageInfo {
    public int Id;
    /**
     * 上传前为本地路径，上传后为缩略图地址
     */
    public String ThumbnailUrl;

    public ImageInfo() {
    }
}
