// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: fetches the bytes of an image for
// BitmapUtils.
package com.lidroid.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

import java.io.OutputStream;

public abstract class Downloader {

    private Context context;
    private long defaultExpiry = 30L * 24 * 60 * 60 * 1000;
    private int defaultConnectTimeout = 15000;
    private int defaultReadTimeout = 15000;

    /**
     * Writes the image at uri into outputStream.
     * @return the time the image expires, or -1 on failure or cancel
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDefaultExpiry() {
        return defaultExpiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }
}
