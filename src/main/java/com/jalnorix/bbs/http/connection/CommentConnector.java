/*
 * Sends a reply to a post from a background task. The task posts a form holding the body text and
 * the id of the comment being answered, then parses the reply as a ResultResponse for the
 * callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ResultResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复
 */
public class CommentConnector extends BaseConnector {

	private final String api = "/Comment/%s";

	public CommentConnector(Context context) {
		super(context);
	}

	public void putComment(final String id, final String content, final String replyCommentId, ConnectionCallback callback) {
		
		super.AsyncRequest(new AsyncIncident() {
			@Override
			public Object incident() {
				String address = formatApiUrl(api, id);
				Map<String, Object> inParams = new HashMap<String, Object>();
				inParams.put("Body", content);
				// replyCommentId goes into the map as given, even when it is null.
				inParams.put("ReplyCommentId", replyCommentId);

				WebRequest2 request = new WebRequest2();
				Object result = null;
				
				// The id fills /Comment/%s; a null body makes the task return null without
				// parsing.
				byte[] bytes = request.SyncPost(address, inParams);
				if (bytes == null)
					return null;

				result = FileUtils.ReadFromJsonData(bytes, ResultResponse.class);
				
				return result;
			}
		}, callback);
	}
}
