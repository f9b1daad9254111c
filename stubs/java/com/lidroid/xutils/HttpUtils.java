// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: sends requests over Apache httpclient
// on a thread pool and answers on the main thread; GET replies are kept for the default cache expiry.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int MAX_CACHED = 100;

    private int retryCount = 3;
    private int timeout = 15000;
    /**
     * Replies are not cached until configDefaultHttpCacheExpiry sets a positive value, whereas the
     * library starts with an expiry of sixty seconds.
     */
    private long defaultHttpCacheExpiry = 0;
    private int threadPoolSize = 3;

    private HttpClient client;
    private ExecutorService executor;

    /** GET url -> reply text and the time it expires. */
    private final Map<String, Object[]> cache = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > MAX_CACHED;
        }
    };

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        client = null;
        return this;
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        client = null;
        return this;
    }

    /** How long a GET reply is answered from the cache, in milliseconds. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        defaultHttpCacheExpiry = expiry;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        threadPoolSize = size;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(this, client(), method, url, params, callBack);
        executor().execute(handler);
        return handler;
    }

    private synchronized HttpClient client() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(timeout)
                    .setConnectionRequestTimeout(timeout)
                    .setSocketTimeout(timeout)
                    .build();
            // Plain http only: httpclient's SSL socket factory cannot load beside the older
            // org.apache.http classes that the Android platform jar carries.
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .build());
            connectionManager.setMaxTotal(Math.max(threadPoolSize, 2));
            connectionManager.setDefaultMaxPerRoute(Math.max(threadPoolSize, 2));
            client = HttpClients.custom()
                    .setConnectionManager(connectionManager)
                    .setDefaultRequestConfig(config)
                    .setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false))
                    .build();
        }
        return client;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    public String getCachedResult(String url) {
        synchronized (cache) {
            Object[] entry = cache.get(url);
            if (entry == null) {
                return null;
            }
            if ((Long) entry[1] < System.currentTimeMillis()) {
                cache.remove(url);
                return null;
            }
            return (String) entry[0];
        }
    }

    public void putCachedResult(String url, String result) {
        if (defaultHttpCacheExpiry <= 0 || result == null) {
            return;
        }
        synchronized (cache) {
            cache.put(url, new Object[]{result, System.currentTimeMillis() + defaultHttpCacheExpiry});
        }
    }
}
