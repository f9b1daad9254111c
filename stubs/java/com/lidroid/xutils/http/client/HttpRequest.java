// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: one request of HttpUtils, handed on
// to Apache httpclient.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private final HttpMethod method;

    /** The query parameters are added to the url (after "&" when it already holds a query), headers and body are set. */
    public HttpRequest(HttpMethod method, String url, RequestParams params) {
        this.method = method;
        if (params != null) {
            if (!params.getQueryStringParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
            }
            for (Header header : params.getHeaders()) {
                addHeader(header);
            }
            setEntity(params.getEntity());
        }
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return method.name();
    }
}
