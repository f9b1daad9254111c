/*
 * Fetches the forum list and keeps the latest result in mResponse. The constructor seeds mResponse
 * from the file cache named by dataCacheName, onRequest passes that name to the base service, and
 * onResponse replaces mResponse with each new response.
 */
package com.jalnorix.bbs.http.service;

import android.content.Context;

import com.jalnorix.bbs.http.GenericService;
import com.jalnorix.bbs.http.RequestListener;
import com.jalnorix.bbs.http.response.BbsResponse;
import com.jalnorix.lib.util.FileUtils;

import java.io.IOException;

public class BbsService extends GenericService<BbsRequest, BbsResponse> {
    public String dataCacheName = "forum_plate_data";
    public BbsResponse mResponse;

    public BbsService(Context context) {
        super(context);
        // Loaded before any request, so mResponse can already hold cached data while the first
        // fetch is pending.
        mResponse = (BbsResponse) FileUtils.getCacheData(mContext, dataCacheName, BbsResponse.class);
    }


    @Override
    protected void onRequest(int requestCode, BbsRequest request) {
        setDataCacheName(dataCacheName);
    }

    @Override
    protected void onResponse(int requestCode, BbsRequest request, BbsResponse response) throws IOException {
        mResponse = response;
    }

    public void getMessage(int pieceId, RequestListener listener) {
        BbsRequest request = new BbsRequest();
        super.setRequest(request);
        super.request(-1, listener);
    }
}
