/*
 * Fetches one LiBao record by id: getLiBaoInfo puts the id into the "/Activity/%d" pattern under
 * AppConstants.ACCESS_LINK_LB, and the inherited AsyncGet delivers the reply to the callback as a
 * LiBaoInfo.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoInfo;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;

public class LiBaoInfoConnector extends BaseConnector {
	public LiBaoInfoConnector(Context context) {
		super(context);
	}

	private final String API_Libao_Info = AppConstants.ACCESS_LINK_LB
			+ "/Activity/%d";

	public void getLiBaoInfo(int libaoId, ConnectionCallback callback) {
		String urlString = formatApiUrl(API_Libao_Info, libaoId);
		super.AsyncGet(urlString, LiBaoInfo.class, callback);
	}

}
