// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: one request sent by HttpUtils on its
// thread pool; the answer goes to the callback on the main thread. stop() cancels it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> implements Runnable {

    private final HttpUtils httpUtils;
    private final HttpClient client;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;

    private volatile boolean stopped = false;
    private volatile HttpRequest request;

    public HttpHandler(HttpUtils httpUtils, HttpClient client, HttpRequest.HttpMethod method, String url,
                       RequestParams params, RequestCallBack<T> callBack) {
        this.httpUtils = httpUtils;
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }

    /** Cancels the request: a running exchange is aborted and the callback is not called. */
    public void stop() {
        // The callback hears nothing of the cancel; the library's handler calls onCancelled.
        stopped = true;
        HttpRequest r = request;
        if (r != null) {
            r.abort();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        try {
            HttpRequest r = new HttpRequest(method, url, params);
            String cacheKey = r.getURI().toString();
            if (method == HttpRequest.HttpMethod.GET) {
                String cached = httpUtils.getCachedResult(cacheKey);
                if (cached != null) {
                    deliverSuccess(cached);
                    return;
                }
            }
            request = r;
            if (stopped) {
                return;
            }
            HttpResponse response = client.execute(r);
            StatusLine status = response.getStatusLine();
            String text = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status.getStatusCode() < 300) {
                if (method == HttpRequest.HttpMethod.GET) {
                    httpUtils.putCachedResult(cacheKey, text);
                }
                deliverSuccess(text);
            } else {
                deliverFailure(new HttpException(status.getStatusCode(), status.getReasonPhrase()), status.getReasonPhrase());
            }
        } catch (Exception e) {
            // Every failure goes straight to onFailure; the library's handler first asks its retry
            // handler whether to send the request again.
            deliverFailure(new HttpException(e), e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private void deliverSuccess(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) text));
                }
            }
        });
    }

    private void deliverFailure(final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
