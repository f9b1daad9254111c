/*
 * Builds API addresses and runs each request on AsyncTask's thread pool, then hands the parsed
 * result to a ConnectionCallback on the main thread. Subclasses call formatApiUrl for the address,
 * then AsyncGet, AsyncPut or AsyncRequest with a body that blocks on WebRequest2 and parses JSON
 * through FileUtils.ReadFromJsonData. Any exception in the body becomes a null result, so
 * callbacks must treat null as failure. The caching AsyncGet also returns the last saved response
 * at once, so a screen can show old data before the fresh result arrives.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;
import android.os.AsyncTask;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口访问基类：拼接地址、在后台执行请求并在主线程回调结果（失败为 null）
 */
public class BaseConnector {

    private static final String TAG = "网络访问";

    /**
     * Context used to read and write the cache files.
     */
    protected Context context;

    public BaseConnector(Context context) {
        this.context = context;
    }

    /**
     * 用 args 填充 api；以 "/" 开头的相对路径拼在 ACCESS_LINK 之后。每个地址都带上 ak（AccessKey）和
     * dk（DeviceKey）参数。
     */
    protected String formatApiUrl(String api, Object... args) {
        // With no args the api text is used as is, so a literal % in it is never treated as a
        // format.
        String url = args.length == 0 ? api : String.format(api, args);
        // Absolute addresses, which do not start with "/", are left unchanged.
        if (url.startsWith("/")) {
            url = AppConstants.ACCESS_LINK + url;
        }
        // The separator depends on whether a query already exists: "/User/5/Topics?page=0&pl=20"
        // gets "&ak=...", while "/User" gets "?ak=...". The keys are read from AppConstants on
        // every call, so a changed AccessKey applies to every later request.
        return url + (url.contains("?") ? "&" : "?") + "ak=" + encode(AppConstants.AccessKey)
                + "&dk=" + encode(AppConstants.DeviceKey);
    }

    /**
     * 同 formatApiUrl
     */
    protected String formatApiUrlFromTqApi(String api, Object... args) {
        return formatApiUrl(api, args);
    }

    /**
     * 后台 GET 并解析为 cls
     */
    protected Object AsyncGet(final String url, final Class<?> cls, ConnectionCallback callback) {
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                return FileUtils.ReadFromJsonData(new WebRequest2().SyncGet(url), cls);
            }
        }, callback);
        // Always null; the parsed value reaches only the callback.
        return null;
    }

    /**
     * 后台 GET 并解析为 cls，解析成功的响应存为缓存 cacheName；立即返回此前的缓存（可能为 null）
     */
    protected Object AsyncGet(final String url, final String cacheName, final Class<?> cls,
                              ConnectionCallback callback) {
        // Read on the calling thread before the request is queued.
        Object cache = FileUtils.getCacheData(context, cacheName, cls);
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                byte[] bytes = new WebRequest2().SyncGet(url);
                Object result = FileUtils.ReadFromJsonData(bytes, cls);
                // Only responses that parse are saved, so a failed or malformed reply keeps the
                // previous cache.
                if (result != null) {
                    try {
                        // Stores the raw bytes as UTF-8 text under the same name getCacheData
                        // reads.
                        FileUtils.saveDataToFile(context, cacheName, new String(bytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }, callback);
        // Returns the old cache, or null on first use; the fresh result arrives later through the
        // callback.
        return cache;
    }

    /**
     * 后台发送空请求体的 PUT 并解析为 cls
     */
    protected void AsyncPut(final String url, final Class<?> cls, ConnectionCallback callback) {
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                return FileUtils.ReadFromJsonData(new WebRequest2().SyncPut(url), cls);
            }
        }, callback);
    }

    /**
     * 在后台执行 incident，在主线程把结果交给 callback；incident 抛出异常时结果为 null
     */
    protected void AsyncRequest(final AsyncIncident incident, final ConnectionCallback callback) {
        // Each call makes a new task on the shared parallel pool, so callbacks from several
        // requests may arrive in any order.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return incident.incident();
                } catch (Exception e) {
                    UiUtils.log(TAG, "请求异常 -- " + e);
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // With a null callback the request still runs, but its result is dropped.
                if (callback != null) {
                    callback.result(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null value is sent as an empty parameter; UTF-8 is always supported by Java, so the
     * RuntimeException is not expected.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
