/*
 * Supplies image bytes to the xUtils bitmap loader from one of three sources, chosen by the URI
 * prefix: a file path starting with "/", an app asset under "assets/", or a URL. The bytes are
 * copied into the loader's stream while progress is reported. The return value is the cache expiry
 * time in milliseconds, or -1 when the task is cancelled, its view is gone, or the copy fails.
 */
package com.talnelin.heartstoneyp.tools;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream,
                                 BitmapUtils.BitmapLoadTask<?> task) {
        // Nothing is opened when the load was already cancelled or its view is gone.
        if (task == null || task.isCancelled()
                || task.getTargetContainer() == null) {
            return -1;
        }

        BufferedInputStream bis = null;
        long fileLen = 0;
        long currCount = 0;
        // 返回缓存过期时间，失败时返回-1
        long result;
        try {
            if (uri.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(uri);
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                // Local files expire after the default expiry, counted from now.
                result = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {
                // substring(7) drops the 7-character "assets/" prefix, so "assets/a.png" opens
                // asset "a.png". Assets get Long.MAX_VALUE, so they never expire.
                InputStream fileInputStream = getContext().getAssets().open(
                        uri.substring(7, uri.length()));
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                result = Long.MAX_VALUE;
            } else {
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());

                long expiry = urlConnection.getExpiration();
                // A missing Expires header gives 0, and a time already past is also ignored. Both
                // fall back to now plus the default expiry.
                result = expiry < System.currentTimeMillis() ? System
                        .currentTimeMillis() + getDefaultExpiry() : expiry;

                // The content length is -1 when the server does not send it, and that -1 is then
                // passed as the total in progress updates.
                fileLen = urlConnection.getContentLength();
            }

            // Checked again after opening, since connecting can take time. The same check runs
            // after each 4 KB chunk, so a cancelled load stops partway through the copy.
            if (task.isCancelled() || task.getTargetContainer() == null) {
                return -1;
            }

            byte[] buffer = new byte[4 * 1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                currCount += len;

                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                task.updateProgress(fileLen, currCount);
            }
            outputStream.flush();

            return result;
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
            return -1;
        } finally {
            // Runs on every exit, including the -1 returns inside the loop.
            IOUtils.closeQuietly(bis);
        }
    }
}
