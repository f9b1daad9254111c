/*
 * Uploads image files for a given id through the POST-based generic service; uploadImage builds
 * the request, converts the paths to File objects and starts the call.
 */
package com.jalnorix.bbs.http.service;

import android.content.Context;

import com.jalnorix.bbs.http.GenericByPostService;
import com.jalnorix.bbs.http.RequestListener;
import com.jalnorix.bbs.http.response.UploadImageResponse;

import java.io.IOException;

public class UploadImageService extends GenericByPostService<UploadImageRequest, UploadImageResponse> {

    public UploadImageService(Context context) {
        super(context);
    }

    @Override
    protected void onRequest(int requestCode, UploadImageRequest request) {
    }

    @Override
    protected void onResponse(int requestCode, UploadImageRequest request, UploadImageResponse response) throws IOException {
    }

    public void uploadImage(String id, String[] filePaths, RequestListener listener) {
        UploadImageRequest request = new UploadImageRequest();
        request.id = id;
        // The files are assigned to the base's images field before setRequest and request are
        // called, so they are already set when the call starts.
        super.images = request.toFiles(filePaths);
        super.setRequest(request);
        super.request(-1, listener);
    }

}
