/*
 * Uploads the images for a post. uploadImages wraps each path in a File and posts the array to
 * "/Attachment?g=<id>" through a blocking WebRequest2 inside AsyncRequest. The callback gets the
 * reply parsed as UploadImageResponse, or null when no bytes come back.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.UploadImageResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.io.File;

/**
 * 发帖图片上传
 */


public class UploadImageConnectior extends BaseConnector {
    public UploadImageConnectior(Context context) {
        super(context);
    }

    private final String API_UploadImages = "/Attachment?g=%s";

    public void uploadImages(final String id, final String[] images, ConnectionCallback callback) {
        super.AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                String url = formatApiUrl(API_UploadImages, id);

                // One File per path, in the same order as images; creating a File does not check
                // that the path exists.
                File[] files = new File[images.length];
                for (int i = 0; i < images.length; i++) {
                    files[i] = new File(images[i]);
                }

                WebRequest2 wr = new WebRequest2();
                byte[] by = wr.SyncPost(url, files);
                if (by == null)
                    return null;

                UiUtils.log("网络访问", "图片上传请求结果：" + new String(by));

                return (UploadImageResponse) FileUtils.ReadFromJsonData(by, UploadImageResponse.class);
            }
        }, callback);
    }
}
