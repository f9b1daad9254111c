// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: query parameters and headers of
// one request sent by HttpUtils.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<Header> headers = new ArrayList<Header>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The request body. Nothing in the app puts a body into RequestParams, so there is none. */
    public HttpEntity getEntity() {
        return null;
    }
}
