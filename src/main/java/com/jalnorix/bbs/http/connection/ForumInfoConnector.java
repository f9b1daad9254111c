/*
 * Loads a forum's information by id in a background task. The task sends a GET to /Forum/{id} and
 * parses the reply as a ForumInfoResponse for the callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ForumInfoResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.WebRequest2;

/**
 * 获取板块的信息，及board
 */
public class ForumInfoConnector extends BaseConnector {

	private String api = "/Forum/%s";

	public ForumInfoConnector(Context context) {
		super(context);
	}

	public void getForumInfo(final String id, ConnectionCallback callback) {

		super.AsyncRequest(new AsyncIncident() {

			@Override
			public Object incident() {
				String url = formatApiUrl(api, id);
				WebRequest2 request = new WebRequest2();
				Object result = null;

				// A null body makes the task return null without parsing.
				byte[] bytes = request.SyncGet(url);

				if (bytes == null)
					return null;

				result = FileUtils.ReadFromJsonData(bytes,
						ForumInfoResponse.class);

				return result;
			}
		}, callback);
	}
}
