/*
 * Sends an action code for a forum as a PUT request in a background task. It then parses the reply
 * as a JoinClockResponse for the callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.JoinClockResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

/**
 *签到/打卡
 */
public class JoinClockConnector extends BaseConnector {

	/**
	 * Action codes passed to signInOrClock as type; each one fills the a query value.
	 */
	public static final String OPERATE_DK = "dk";
	public static final String OPERATE_RZ = "rz";
	public static final String OPERATE_QX = "qx";

	private String api = "/Forum/%s?a=%s";

	public JoinClockConnector(Context context) {
		super(context);
	}

	public void signInOrClock(final String id, final String type, ConnectionCallback callback) {

		super.AsyncRequest(new AsyncIncident() {

			@Override
			public Object incident() {
				// Id 5 with OPERATE_DK fills the pattern as /Forum/5?a=dk.
				String url = formatApiUrl(api, id, type);

				WebRequest2 request = new WebRequest2();
				Object result = null;

				// A null body makes the task return null without parsing or logging.
				byte[] bytes = request.SyncPut(url);
				if (bytes == null)
					return null;

				result = FileUtils.ReadFromJsonData(bytes,
						JoinClockResponse.class);
				UiUtils.log("打卡 ---  " + new String(bytes));
				return result;
			}
		}, callback);
	}
}
