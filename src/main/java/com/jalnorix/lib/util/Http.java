/*
 * Sends one request per call through a fresh HttpClient, adding timeouts and the app's User-Agent,
 * and returns the response body only for status 200. The public methods differ only in how the
 * body is built: none for DELETE, multipart parts for files or streams, raw bytes for POST and a
 * UTF-8 form for PUT. All of them end in execute.
 */
package com.jalnorix.lib.util;

import com.jalnorix.bbs.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 阻塞的 DELETE / POST / PUT 请求，失败时抛出异常
 */
public class Http {

    /**
     * In milliseconds; used alike for connecting, reading and waiting for a pooled connection.
     */
    private static final int TIMEOUT = 30000;

    public static byte[] SyncDelete(String url) throws Exception {
        return execute(new HttpDelete(url));
    }

    /**
     * 以 multipart 上传图片文件，分段名 image0、image1 ...
     */
    public static byte[] postImageUpload(String url, File[] images) throws Exception {
        HttpPost post = new HttpPost(url);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (int i = 0; i < images.length; i++) {
            // A File part sends the file's own name as its filename; part names follow array
            // order.
            builder.addBinaryBody("image" + i, images[i]);
        }
        post.setEntity(builder.build());
        return execute(post);
    }

    /**
     * 以 multipart 上传数据流，分段名为 map 的键
     */
    public static byte[] getWebContentByPost(String url, Map<String, InputStream> files) throws Exception {
        HttpPost post = new HttpPost(url);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, InputStream> entry : files.entrySet()) {
            // Entries with a null stream are left out. The rest get the key plus ".jpg" as
            // filename, so key "avatar" is sent as avatar.jpg.
            if (entry.getValue() != null) {
                builder.addBinaryBody(entry.getKey(), entry.getValue(),
                        org.apache.http.entity.ContentType.DEFAULT_BINARY, entry.getKey() + ".jpg");
            }
        }
        post.setEntity(builder.build());
        return execute(post);
    }

    public static byte[] getWebContentByPost(String url, byte[] data) throws Exception {
        HttpPost post = new HttpPost(url);
        // With null data the POST goes out with no body.
        if (data != null) {
            post.setEntity(new ByteArrayEntity(data));
        }
        return execute(post);
    }

    /**
     * 参数以 UTF-8 表单放入 PUT 请求体
     */
    public static byte[] getWebContentByPut(String url, Map<String, Object> params) throws Exception {
        HttpPut put = new HttpPut(url);
        // A null or empty map sends the PUT without a body.
        if (params != null && params.size() > 0) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are sent as empty strings; other values by their toString.
                pairs.add(new BasicNameValuePair(entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue().toString()));
            }
            put.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        }
        return execute(put);
    }

    /**
     * 发送请求（带 User-Agent，30 秒超时），返回响应体；状态码不是 200 时抛出 IOException
     */
    static byte[] execute(HttpRequestBase request) throws Exception {
        request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build());
        if (AppConstants.USER_AGENT != null && AppConstants.USER_AGENT.length() > 0) {
            request.addHeader("User-Agent", AppConstants.USER_AGENT);
        }
        // Only plain http is registered: the SSL classes of the default client clash with the
        // org.apache.http.conn.ssl copies that the Android runtime jar carries.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // Each call builds a new client with a single-connection manager, so no connection is
        // reused between calls; both are closed in the finally blocks. An https URL finds no
        // registered scheme and fails with an exception.
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
        try {
            CloseableHttpResponse response = client.execute(request);
            try {
                int code = response.getStatusLine().getStatusCode();
                // The body is read in full before the status is checked, so an error response is
                // still drained. A response with no entity gives an empty array.
                byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                if (code != 200) {
                    // Any status other than 200 throws, including other 2xx codes such as 204.
                    throw new IOException("HTTP " + code + " " + request.getURI());
                }
                return body;
            } finally {
                // Closed before the client; any exception still reaches the caller after both
                // closes.
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
