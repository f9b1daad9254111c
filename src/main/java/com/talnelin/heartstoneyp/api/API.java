/*
 * Wraps one configured xUtils HttpUtils client behind four verb methods, each of which passes a
 * URL, RequestParams and a string callback to HttpUtils.send and returns the HttpHandler it gives
 * back. The response reaches the caller later, through the callback. getInstance hands out a
 * lazily created shared object. Before each send, the verb first passes its arguments to showUrl,
 * which rebuilds the URL with its query pairs and reads the request body. The static fix and gfix
 * helpers fill PARAM placeholders in URL templates.
 */
package com.talnelin.heartstoneyp.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class API {
    protected static final String TAG = API.class.getSimpleName();
    /**
     * Holds the object that getInstance hands out; it is null until the first call.
     */
    private static API instance =  null;
    /**
     * All four verb methods send through this one client, so the retry, timeout, cache and pool
     * settings made in the constructor apply to every request from the same API object.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Because the constructor is public, an object built directly gets its own client with these
     * settings, separate from the getInstance one.
     */
    public API() {
        //设置失败重试次数
        httpUtils.configRequestRetryCount(3);
        //设置连接超时
        httpUtils.configTimeout(6000);
        /*
         * 设置默认缓存过期时间,当设置为大于0，在有效期内便不会再次请求网络。如果需要每次都检查服务器响应，
         * 可以配合Http协议中的max-age,etag,last-modified,expires等使用。
         */
        httpUtils.configDefaultHttpCacheExpiry(6000);
        //设置连接池大小
        httpUtils.configRequestThreadPoolSize(1);
 
    }

    /**
     * Replaces PARAM0, PARAM1 and so on, in order, with String.valueOf of the matching argument,
     * and each replace hits every occurrence of that placeholder. Example:
     * fix("/v/PARAM0/c/PARAM1", 7, "x") gives "/v/7/c/x". With no arguments the url comes back
     * unchanged, and a null argument is written as "null".
     */
    public static String fix(String url, Object... objs) {
        String str;
        int i = 0 ;
        while (true) {
            if (i >= objs.length) {	
                return url;
            }
            str = "PARAM"+i;
            url = url.replace(str, String.valueOf(objs[i]));
            i++;
        }
    }

    /**
     * Replaces every occurrence of PARAM with String.valueOf(obj[0]) and ignores any further
     * elements; an empty array throws ArrayIndexOutOfBoundsException. Example: gfix("/u/PARAM",
     * new Object[]{12}) gives "/u/12".
     */
    public static String gfix(String url, Object[] obj) {
        return url.replace("PARAM", String.valueOf(obj[0]));
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static API getInstance() {
        if(instance == null){
            instance = new API();
        }
        return instance;
    }
    
    @SuppressWarnings("unused")
	private void showUrl(String method, String url, RequestParams params) {
        String str = url;
        String data = "";
        if (params != null) {
            List<NameValuePair> nameValuePairs = params.getQueryStringParams();
            // Adds '?' only when there is at least one pair, then writes name=value for each pair
            // with '&' between them but not after the last. Example: pairs a=1 and b=2 turn /x
            // into /x?a=1&b=2.
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                str += "?";
                for (int i = 0; i < nameValuePairs.size(); i++) {
                    str +=  nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue();
                    if (i < nameValuePairs.size() -1 ) {
                        str += "&";
                    }
                }
            }
            //阻塞获取请求参数的值
            HttpEntity httpEntity = params.getEntity();

            if(httpEntity !=null){
                BufferedReader reader;
                try {
                    // Only the first line of the entity is read; an IOException leaves data empty.
                    reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                    String line = reader.readLine();
                    if(line !=null){
                        data += line +"\n";
                    }
                } catch (IOException e) {
                }
            }
        }

    }
 
    /**
     * delete请求
     * @param url
     * @param params
     * @return
     */
    public HttpHandler<String> delete(String url,RequestParams params,RequestCallBack<String> callBack){
        // showUrl runs on the calling thread before the send, so it inspects params before the
        // client takes them; the other verbs follow the same order.
        showUrl("DELETE", url, params);
        // send returns at once with a handler for the request in flight, and the outcome is
        // delivered to callBack.
        return httpUtils.send(HttpRequest.HttpMethod.DELETE, url,params, callBack);
    }

    /**
     * get请求
     * @param url
     * @param params
     * @return
     */
    public HttpHandler<String> get(String url,RequestParams params,RequestCallBack<String> callBack){
        showUrl("GET", url, params);
        return httpUtils.send(HttpRequest.HttpMethod.GET, url,params, callBack);
    }
    
    /**
     * post请求
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public HttpHandler<String> post(String url,RequestParams params,RequestCallBack<String> callBack){
        showUrl("POST", url, params);
        return httpUtils.send(HttpRequest.HttpMethod.POST, url,params, callBack);
    }
    
    /**
     * put请求
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public HttpHandler<String> put(String url,RequestParams params,RequestCallBack<String> callBack){
        showUrl("PUT", url, params);
        return httpUtils.send(HttpRequest.HttpMethod.PUT, url,params, callBack);
    }
    
}
