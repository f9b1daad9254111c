/*
 * Fetches banner data from the Helper endpoint through the base class's cached asynchronous GET.
 * Each subclass supplies the cache file name.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.BannerDataResponse;
import com.jalnorix.lib.util.StringUtils;

/**
 * 主页幻灯
 */
public abstract class BannerGeneralConnector extends BaseConnector {

	private final String Api_Banner = "/Helper";

	/**缓存文件名，子类必须重写**/
	protected String bannerCacheDataName = "BBS_BannerCacheData";

	public BannerGeneralConnector(Context context) {
		super(context);
	}

	public BannerDataResponse getBannerData(ConnectionCallback callback) {
		String url = formatApiUrl(Api_Banner);
		// An empty name from the subclass keeps the current name, which starts as
		// BBS_BannerCacheData.
		String cacheFileName = getBannerCacheDataName();
		
		//不可以为空
		if (!StringUtils.isEmpty(cacheFileName))
			this.bannerCacheDataName = cacheFileName;

		// Returns whatever the base GET returns, cast to BannerDataResponse.
		return (BannerDataResponse) super.AsyncGet(url, this.bannerCacheDataName,
				BannerDataResponse.class, callback);
	}
	
	/**
	 * 获取缓存文件名
	 */
	public abstract String getBannerCacheDataName();
}
