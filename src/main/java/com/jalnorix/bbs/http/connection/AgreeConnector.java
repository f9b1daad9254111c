/*
 * Sends a vote code for a post as a PUT request inside a background task run by the base class. It
 * then parses the reply as an AgreeResponse for the callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.AgreeResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

/**
 * 点赞
 */
public class AgreeConnector extends BaseConnector {

	/**
	 * Vote codes passed to doAgree as type; each one ends up in the vt query value.
	 */
	public static final String request_agree = "1";
	public static final String request_gag = "2";
	public static final String request_quit = "0";

	private String api = "/Post/%s?vt=%s";

	public AgreeConnector(Context context) {
		super(context);
	}

	public void doAgree(final String id, final String type,
			ConnectionCallback callback) {
		super.AsyncRequest(new AsyncIncident() {

			@Override
			public Object incident() {
				// The pattern's slots take id then type, so id 42 with request_agree fills it as
				// /Post/42?vt=1.
				String url = formatApiUrl(api, id, type);
				WebRequest2 request = new WebRequest2();
				Object result = null;

				// A null body makes the task return null without parsing or logging.
				byte[] bytes = request.SyncPut(url);
				if (bytes == null)
					return null;

				result = FileUtils.ReadFromJsonData(bytes,
						AgreeResponse.class);
				
				// Logs the raw reply text after parsing.
				UiUtils.log("赞 --  " + new String(bytes));

				return result;
			}
		}, callback);
	}

}
