/*
 * Sends a form or multipart POST with the Apache HTTP client and returns the raw response body.
 * The two-argument postRequest delegates with no files. The three-argument form builds a fresh
 * client per call from the instance's shared parameters, chooses the body type by whether files
 * are given, tags the request with AppConstants.USER_AGENT, and logs the URL, fields, status and
 * body. A null result stands for any failure: an empty URL, a non-200 status or an exception.
 */
package com.jalnorix.lib.util;

import com.jalnorix.bbs.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpPost {
    private final String tag = "网络访问";
    /**
     * Created once per instance; both 30-second timeouts are written into it again on every
     * request, before the client is built.
     */
    private HttpParams httpParameters;
    private final static int timeoutConnection = 30000;
    private final static int timeoutSocket = 30000;

    public MyHttpPost() {
        httpParameters = new BasicHttpParams();

    }

    public byte[] postRequest(String url, Map<String, Object> params) {
        return postRequest(url, params, null);
    }
    public byte[] postRequest(String url, Map<String, Object> params, File[] files) {

        byte[] result = null;
        // A null or empty URL returns null before any client is created or anything is logged.
        if (url == null || url.length() == 0) {
            return result;
        }

        // 设置超时时间
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        DefaultHttpClient client = new DefaultHttpClient(httpParameters);

        List<NameValuePair> _params = null;

        UiUtils.log(tag, "请求URL：" + url);
        if (params != null && params.size() > 0) {
            _params = new ArrayList<NameValuePair>();

            for (String key : params.keySet()) {
                // Every value is converted with toString, so numbers and other objects are sent as
                // their string form.
                _params.add(new BasicNameValuePair(key, params.get(key).toString()));
                UiUtils.log(tag, "post体：\nparam___key: " + key + "\nvalue: " + params.get(key).toString());
            }
        }

        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("User-Agent", AppConstants.USER_AGENT);
        try {
            if (files != null && files.length > 0) {
                // Files go as multipart parts image0, image1, ..., next to any form fields.
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                for (int i = 0; i < files.length; i++) {
                    builder.addBinaryBody("image" + i, files[i]);
                }
                for (int i = 0; _params != null && i < _params.size(); i++) {
                    builder.addTextBody(_params.get(i).getName(), _params.get(i).getValue(), ContentType.create("text/plain", "UTF-8"));
                }
                httpPost.setEntity(builder.build());
            } else if(_params!=null){
                httpPost.setEntity(new UrlEncodedFormEntity(_params, "UTF-8"));
            }

            HttpResponse response = client.execute(httpPost);
            UiUtils.log(tag, "请求状态：" + response.getStatusLine().getStatusCode());
            // Only status 200 yields bytes. Any other status leaves result null, even if the
            // server sent a body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获得返回的数据
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toByteArray(entity);
                UiUtils.log(tag, "响应内容：" + new String(result, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
