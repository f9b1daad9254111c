// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: bitmap helpers.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

    private BitmapCommonUtils() {
    }

    /** The screen size in pixels. */
    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
