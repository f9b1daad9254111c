/*
 * Fetches an activity list for a given ts value through the base class's asynchronous GET and
 * parses it as LiBaoHongDianJson.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoHongDianJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;

/**
 * 获取礼包红点活动列表
 *
 */
public class LiBaoHongDianConnector extends BaseConnector{
	
	/**
	 * API
	 */
	private final String API_Libao_Hongdian = AppConstants.ACCESS_LINK_LB + "/ActivityList?ts=%d&platform=2";
	
	public LiBaoHongDianConnector(Context context) {
		super(context);
	}
	
	public void getLiBaoHongDian(int refreshtime ,
			ConnectionCallback uiCallback) {
		// refreshtime fills ts while platform stays 2, so 1000 gives the path
		// /ActivityList?ts=1000&platform=2.
		String url = formatApiUrl(API_Libao_Hongdian ,refreshtime);
		super.AsyncGet(url, LiBaoHongDianJson.class, uiCallback);
	}
}
