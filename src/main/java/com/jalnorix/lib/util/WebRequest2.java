/*
 * Blocking HTTP helper: each Sync method logs the request through UiUtils.log, sends it with
 * Http.execute or MyHttpPost and returns the raw response body. It blocks, and Android forbids
 * network I/O on the main thread, so callers must run it elsewhere.
 */
package com.jalnorix.lib.util;

import java.io.File;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 阻塞的 GET / PUT / POST 请求；没有响应或出错时返回 null
 */
public class WebRequest2 {

    /**
     * Only the no-argument SyncGet reads this; the default constructor leaves it null.
     */
    private String url;

    public WebRequest2() {
    }

    public WebRequest2(String url) {
        this.url = url;
    }

    public byte[] SyncGet() {
        return SyncGet(url);
    }

    public byte[] SyncGet(String url) {
        try {
            UiUtils.log("网络访问", "GET " + url);
            return Http.execute(new HttpGet(url));
        } catch (Exception e) {
            // Any exception from Http.execute is printed and collapsed to null, so callers cannot
            // tell one failure from another.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求体为空的 PUT
     */
    public byte[] SyncPut(String url) {
        try {
            UiUtils.log("网络访问", "PUT " + url);
            return Http.execute(new HttpPut(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * UTF-8 表单 POST
     */
    public byte[] SyncPost(String url, Map<String, Object> params) {
        return new MyHttpPost().postRequest(url, params);
    }

    /**
     * 以 json 为请求体 POST
     */
    public byte[] SyncPost(String url, JSONObject json) {
        try {
            UiUtils.log("网络访问", "POST " + url + " " + json);
            HttpPost post = new HttpPost(url);
            // ContentType.APPLICATION_JSON sets application/json with UTF-8, so the body is the
            // JSON text encoded as UTF-8.
            post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
            return Http.execute(post);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 multipart 上传文件
     */
    public byte[] SyncPost(String url, File[] files) {
        // Only the files are sent, with no form fields, through MyHttpPost.
        return new MyHttpPost().postRequest(url, null, files);
    }
}
