/*
 * Fetches a URL with a blocking GET through Http.execute and decodes the body as text, and builds
 * GET URLs by appending the encoded RequestParams string.
 */
package com.jalnorix.lib.util;

import org.apache.http.client.methods.HttpGet;

/**
 * GET 请求
 */
public class HttpClient {

    /**
     * 返回 UTF-8 响应文本；连接失败、超时或状态码不是 200 时抛出异常
     */
    public static String get(String url) throws Exception {
        return new String(Http.execute(new HttpGet(url)), "UTF-8");
    }

    /**
     * url + "?" + 编码后的参数
     */
    public static String getUrlWithQueryString(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (query.length() == 0) {
            return url;
        }
        // An existing "?" means the base already has a query, so the pairs join with "&": "a?x=1"
        // plus "y=2" gives "a?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
