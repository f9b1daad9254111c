/*
 * Posts a reply to a post. putReplay sends Body and AttachmentIds as a form map to "/Post/<id>"
 * through a blocking WebRequest2 inside AsyncRequest. The callback receives the parsed
 * ReplayResponse, or null when no bytes come back.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ReplayResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.util.HashMap;
import java.util.Map;

public class ReplayConnector extends BaseConnector {
    private final String api = "/Post/%s";

    public ReplayConnector(Context context) {
        super(context);
    }

    public void putReplay(final String id, final String content, final String imgs, ConnectionCallback callback) {
        super.AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                String url = formatApiUrl(api, id);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Body", content);
                // imgs is sent exactly as the caller passes it, whereas ReleaseArticlesConnection
                // builds the same field itself as a comma-separated id list.
                params.put("AttachmentIds",imgs);

                WebRequest2 wr = new WebRequest2();
                byte[] by = wr.SyncPost(url, params);
                if (by == null)
                    return null;

                UiUtils.log("网络访问", "请求结果  -- " + new String(by));
                return (ReplayResponse) FileUtils.ReadFromJsonData(by, ReplayResponse.class);
            }
        }, callback);
    }
}
