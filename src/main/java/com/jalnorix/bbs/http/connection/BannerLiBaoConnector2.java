/*
 * Starts the slider banner request with the base class's cached asynchronous GET. It then returns
 * whatever the cache file holds right now.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoBannerJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.FileUtils;

/**
 * 获取礼包滑动广告
 */
public class BannerLiBaoConnector2 extends BaseConnector{
	
	private final String API_Libao_List = AppConstants.ACCESS_LINK_LB + "/Slider";
	
	/**
	 * Same file name that BannerLiBaoConnector uses.
	 */
	private final String libaobannerCacheFile = "banner_libao.xml";

	public BannerLiBaoConnector2(Context context) {
		super(context);
	}
	
	public LiBaoBannerJson getLibaoBanner(ConnectionCallback uiCallback) {
		String url = formatApiUrl(API_Libao_List);

		super.AsyncGet(url, libaobannerCacheFile, LiBaoBannerJson.class,
				uiCallback);

		// This is read right after the request starts, so it reflects the earlier cached copy
		// rather than this request's reply.
		return getLibaoBannerCacheData();
	}
	
	public LiBaoBannerJson getLibaoBannerCacheData(){
		LiBaoBannerJson cache = null;
		cache = (LiBaoBannerJson) FileUtils.getCacheData(this.context,libaobannerCacheFile,LiBaoBannerJson.class);
		return cache;
	}

}
