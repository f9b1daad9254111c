/*
 * Adds one list of ImageInfo entries, named List, to BaseResponse's fields.
 */
package com.jalnorix.bbs.http.response;

import com.jalnorix.bbs.db.entity.ImageInfo;
import com.jalnorix.bbs.http.BaseResponse;

import java.util.List;

/**
 * 图片上传结果，顺序与上传顺序一致
 */
public class UploadImageResponse extends BaseResponse {
    public List<ImageInfo> List;
}
