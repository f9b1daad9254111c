/*
 * Publishes a new topic. releaseArticle runs inside AsyncRequest and joins the attachment ids into
 * one string. It posts them with forum, post type, title and body as a form map through a blocking
 * WebRequest2. The callback gets the parsed ReleaseArticleResponse, or null when no bytes come
 * back.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ReleaseArticleResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.util.HashMap;
import java.util.Map;

public class ReleaseArticlesConnection extends BaseConnector {
    private final String api = "/Topic";

    public ReleaseArticlesConnection(Context context) {
        super(context);
    }

    /**
     * The keys are the field names sent to the server, and each value goes into the map as given,
     * null included.
     */
    private Map<String, Object> getPostDataMap(String ForumId, String PostTypeId, String Title,
                                               String Body, String AttachmentIds) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ForumId", ForumId);
        data.put("PostTypeId", PostTypeId);
        data.put("Title", Title);
        data.put("Body", Body);
        data.put("AttachmentIds",AttachmentIds);
        return data;
    }

    public void releaseArticle(final String ForumId, final String PostTypeId, final String Title,
                               final String Body, final int[] images, ConnectionCallback callback) {

        super.AsyncRequest( new AsyncIncident() {
            @Override
            public Object incident() {
                String url = formatApiUrl(api);
                WebRequest2 wr = new WebRequest2();

                String newImages = "";
                // Joins the ids with commas and no trailing comma: {5, 9, 12} gives "5,9,12", and
                // null or empty images give "".
                for (int i = 0; images != null && i < images.length; i++) {
                    if (i == images.length - 1) {
                        newImages += images[i];
                    } else {
                        newImages += images[i] + ",";
                    }
                }


                // The joined ids travel as AttachmentIds, the same field ReplayConnector sends.
                byte[] by = wr.SyncPost(url, getPostDataMap(ForumId, PostTypeId, Title, Body, newImages));
                if (by == null)
                    return null;

                UiUtils.log("网络访问", "请求结果：" + new String(by));

                ReleaseArticleResponse rar = (ReleaseArticleResponse) FileUtils.ReadFromJsonData(by, ReleaseArticleResponse.class);

                return rar;
            }
        }, callback);

    }
}
