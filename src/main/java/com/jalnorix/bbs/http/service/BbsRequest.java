/*
 * Forum list request: a fixed path plus device key, access key and page number, with the page
 * starting at 0.
 */
package com.jalnorix.bbs.http.service;

import com.jalnorix.bbs.http.BaseRequest;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.HttpClient;
import com.jalnorix.lib.util.RequestParams;

class BbsRequest extends BaseRequest {

    public int page = 0;

    @Override
    protected String toJson() {
        RequestParams params = new RequestParams();
        params.put("dk", AppConstants.DeviceKey);
        params.put("ak", AppConstants.AccessKey);
        params.put("page", page + "");
        // Despite the method name, the result comes from getUrlWithQueryString with an empty base,
        // not from a JSON encoder.
        String json = HttpClient.getUrlWithQueryString("", params);
        return json;
    }

    @Override
    protected String getPath() {
        return "/Forum";
    }

}
