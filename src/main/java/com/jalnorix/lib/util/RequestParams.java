/*
 * Collects query parameters in insertion order and renders them as the URL-encoded string that
 * HttpClient.getUrlWithQueryString appends to a URL.
 */
package com.jalnorix.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询参数，按加入顺序拼接
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
     * keeps its original position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * UTF-8 编码后的 k=v&k=v
     */
    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value still emits its key, as "k=". Spaces encode as "+", so q="a b" then
                // p="x" gives "q=a+b&p=x".
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
