/*
 * Builds a fixed-size thumbnail: it reads only the image bounds, picks a power-of-two subsample,
 * decodes at that reduced size and then crops to the target.
 */
package com.jalnorix.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * 图片缩略图
 */
public class ImageUtil {

    /**
     * 取 width×height 的缩略图；读不出图片返回 null
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while halving again still leaves both sides at least the target;
        // for 4000×3000 to 200×200 it stops at 8 and decodes 500×375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The decoded bitmap is center-cropped and scaled to exactly width×height, and
        // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
