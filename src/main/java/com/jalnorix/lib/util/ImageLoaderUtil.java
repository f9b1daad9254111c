package com.jalnorix.lib.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 ImageLoader 显示网络或本地图片
 */
public class ImageLoaderUtil {

    public static void setImage(ImageView imageView, String url) {
        // No options are passed, so the loader's configured defaults apply;
        // ImageLoader.getInstance() must be initialized before any of these calls.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 加载中、地址为空或失败时显示 defaultRes
     */
    public static void setImage(ImageView imageView, String url, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes));
    }

    public static void setFileImage(ImageView imageView, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }

    public static void setFileImage(ImageView imageView, String path, int defaultRes) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView, getOptions(defaultRes));
    }

    private static DisplayImageOptions getOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }
}
