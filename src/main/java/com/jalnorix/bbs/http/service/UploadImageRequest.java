/*
 * Upload request for images tied to an id: the path is fixed, the parameters carry the id as g
 * plus the two keys, and helpers turn file paths into either File objects or streams keyed image0,
 * image1 and so on.
 */
package com.jalnorix.bbs.http.service;

import com.jalnorix.bbs.http.BasePostRequest;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.HttpClient;
import com.jalnorix.lib.util.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class UploadImageRequest extends BasePostRequest {

    public String id;
    private final String url = "/Attachment";

    public Map<String, InputStream> toPostDataMap(String[] filePaths) {
        Map<String, InputStream> data = new HashMap<>();
        for (int i = 0; i < filePaths.length; i++) {
            InputStream inputStream = null;
            inputStream = FileUtils.convertToBitmap(filePaths[i], 400, 400);
            // Keys follow array order, so paths [a, b] give image0 and image1; a null stream from
            // convertToBitmap is still stored, since HashMap allows null values.
            data.put("image" + i, inputStream);
        }
        return data;
    }

    public File[] toFiles(String[] filePaths) {
        File[] data = new File[filePaths.length];
        for (int i = 0; i < filePaths.length; i++) {
            // Output keeps input order, so paths[i] maps to data[i]; creating a File does not
            // check that the file exists.
            data[i] = new File(filePaths[i]);
        }
        return data;
    }

    @Override
    protected String toJson() {
        RequestParams params = new RequestParams();
        params.put("g", id);
        params.put("ak", AppConstants.AccessKey);
        params.put("dk", AppConstants.DeviceKey);
        String json = HttpClient.getUrlWithQueryString("", params);
        return json;
    }

    @Override
    protected String getPath() {
        return url;
    }

}
