/*
 * Runs forum searches. Posts and sections go through the inherited AsyncGet with the keyword
 * URL-encoded. Hot words use a blocking WebRequest2 inside AsyncRequest and parse the reply by
 * hand into a String array.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.BBSZone2;
import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 帖子搜索相关
 *
 */
public class SearchConnector extends BaseConnector {
    public SearchConnector(Context context) {
        super(context);
    }


    public final String API_SearchPost = "/TopicList?id=%d&q=%s&page=%d&pl=%d";
    public void searchPost(String keyword, int page, int pl, ConnectionCallback callback) {
        // The id slot is always 0 here. The keyword goes into the query URL-encoded.
        String url = formatApiUrl(API_SearchPost, 0, encode(keyword), page, pl);
        super.AsyncGet(url, ForumInfoListResponse.class, callback);
    }

    public final String API_SearchSection = "/Forum?q=%s&page=%d&pl=%d";
    public void searchSection(String keyword, int page, int pl, ConnectionCallback callback){
        // This is the same query shape as searchPost without the id slot, and the reply is parsed
        // as BBSZone2.
        String url= formatApiUrl(API_SearchSection, encode(keyword), page, pl);
        super.AsyncGet(url, BBSZone2.class, callback);
    }
    
    /** 获取热门搜索词

count：热搜词数量

成功时返回热搜词字符串数组
    */
    public final String API_SearchHotWords="/SearchHotWords?count=%d";
    public void searchHotWords(int count, ConnectionCallback callback){
        String url= formatApiUrl(API_SearchHotWords, count);
        // On success the callback gets a String[] (empty for an empty list), otherwise null.
        super.AsyncRequest(new AsyncIncident() {
			@Override
			public Object incident() {
				 String data = null;
				 // url is captured by the anonymous class, so it has to stay effectively final.
				 WebRequest2  req = new WebRequest2(url);
		            byte[] buffer = req.SyncGet();
		            if (buffer != null) {
		            	try {
		            		UiUtils.log("网络访问", "请求结果：" +  new String(buffer));
		            		data = new String(buffer, "UTF-8"); 
		            		JSONObject jsonObj = new JSONObject(data); 
		            		// getString on a JSON array returns the array's text form, for example
		            		// ["a","b"].
		            		data = jsonObj.getString("List");
		            		// A length of 2 or less covers "[]", the empty array.
		            		if (data.length() <= 2) {
		            			return new String[0];
		            		}
		            		// Cuts the opening bracket and quote and the closing quote and
		            		// bracket, so ["a","b"] becomes a","b, and splitting on the
		            		// quote-comma-quote separator yields a and b.
		            		data = data.substring(2, data.length()-2);
		            		return data.split("\",\"");
		            		
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							data = null;
						} catch (JSONException e) {
							System.out.println("Json 解析出错" );
							e.printStackTrace();
							data = null;
						}
		            }
			        
					return data;
			}
		}, callback);
    }

    /**
     * Encodes as UTF-8 form data, so "hot key" becomes "hot+key"; if UTF-8 is reported
     * unsupported, the raw keyword is used instead.
     */
    private static String encode(String keyword) {
        try {
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }
}
