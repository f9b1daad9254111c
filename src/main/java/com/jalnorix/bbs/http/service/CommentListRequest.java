/*
 * Comment-list request for one post: the id forms the path, while keys, bf, count and fixed flags
 * form the parameters.
 */
package com.jalnorix.bbs.http.service;

import com.jalnorix.bbs.http.BaseRequest;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.HttpClient;
import com.jalnorix.lib.util.RequestParams;

class CommentListRequest extends BaseRequest {

    private String id;
    private int count = 20;
    private int bf = 1;
    private int order = 0;

    public CommentListRequest(String id) {
        this.id = id;
    }

    /**
     * bf and count are sent as given, with no range check.
     */
    public CommentListRequest(String id, int bf, int count) {
        this.id = id;
        this.count = count;
        this.bf = bf;
    }

    @Override
    protected String toJson() {
        RequestParams params = new RequestParams();
        // Keys are read from AppConstants each time this runs, so their current values are sent.
        params.put("dk", AppConstants.DeviceKey);
        params.put("ak", AppConstants.AccessKey);
        params.put("bf", bf + "");
        params.put("count", count + "");
        params.put("order", "0");
        params.put("comment", "1");
        String json = HttpClient.getUrlWithQueryString("", params);
        return json;
    }

    @Override
    protected String getPath() {
        // Plain concatenation: id 42 gives /Post/42, and a null id gives /Post/null.
        return "/Post/" +  id;
    }

}
