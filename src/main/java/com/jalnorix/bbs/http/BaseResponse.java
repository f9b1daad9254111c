/*
 * Empty serializable base that BbsResponse, CommentListResponse and UploadImageResponse extend.
 */
package com.jalnorix.bbs.http;

import java.io.Serializable;

/**
 * 响应基类
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseResponse() {
    }
}
