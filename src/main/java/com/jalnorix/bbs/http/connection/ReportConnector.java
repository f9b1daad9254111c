/*
 * Reports a post: doReport sends a PUT with no body to "/Post/<id>?a=jb" through a blocking
 * WebRequest2 inside AsyncRequest. The callback gets the reply parsed as ResultResponse, or null
 * when no bytes come back.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ResultResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

/**
 * 举报
 */
public class ReportConnector extends BaseConnector {
    /**
     * This differs from ReplayConnector's "/Post/%s" only by the a=jb query, and it is sent with
     * PUT instead of POST.
     */
    private String api = "/Post/%s?a=jb";

    public ReportConnector(Context context) {
        super(context);
    }

    public void doReport(final String id, ConnectionCallback callback) {

        super.AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                String url = formatApiUrl(api, id);
                WebRequest2 wr = new WebRequest2();
                byte[] by = wr.SyncPut(url);
                if (by == null)
                    return null;

                UiUtils.log("举报--- " + new String(by));

                return (ResultResponse) FileUtils.ReadFromJsonData(by, ResultResponse.class);
            }
        }, callback);

    }
}
