/*
 * Keeps one URL and, on each SyncGet, passes it to a new WebRequest2 and returns that call's
 * result.
 */
package com.jalnorix.lib.http;

import com.jalnorix.lib.util.WebRequest2;

/**
 * 对一个地址的阻塞 GET
 */
public class WebRequest {

    private String url;

    public WebRequest(String url) {
        this.url = url;
    }

    /**
     * 响应体；没有响应或出错时返回 null
     */
    public byte[] SyncGet() {
        return new WebRequest2(url).SyncGet();
    }
}
