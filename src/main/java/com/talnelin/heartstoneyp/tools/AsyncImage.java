/*
 * Shows images in ImageView widgets through one shared xUtils BitmapUtils loader. The loader is
 * created once with a memory cache, a disk cache, a custom downloader and a default display
 * config. Callers go through getInstance and then loadImage. loadImage puts a placeholder in the
 * view and answers a few fixed names with built-in drawables. It shows bitmaps already in the
 * memory cache at once and hands every other name to the loader, whose finished loads come back to
 * the shared callback.
 */
package com.talnelin.heartstoneyp.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.app.HSApplication;

public class AsyncImage {

    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bitmapDisplayConfig;
    private ColorDrawable colorDrawable;

    /**
     * Created lazily by getInstance. It stays null if the constructor throws.
     */
    private static AsyncImage instance;

    protected static final String TAG = "AsyncImage";

    @SuppressWarnings("deprecation")
    public AsyncImage() {

        HSApplication app = HSApplication
                .getInstance();
        if (app == null) {
            System.out.println("AsyncImage localTvFunApplication为空！！！！！！！！！！！！");
        }

        bitmapDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha, so decoded bitmaps
        // take half the memory of ARGB_8888.
        bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        // Decoded bitmaps are capped at the screen size, so large sources are scaled down rather
        // than kept at full resolution.
        bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(app));

        bitmapDisplayConfig.setLoadingDrawable(app
                .getResources().getDrawable(R.drawable.image_async_loading));

        // The external cache directory is used only when external storage reports MEDIA_MOUNTED.
        // Otherwise the app's internal cache directory holds the disk cache.
        boolean checkSDCard = checkSDCard();
        if (checkSDCard) {
            // The memory cache is 8 MB (8 * 1024 * 1024 bytes) and the disk cache is 256 MB,
            // whichever storage is chosen.
            bitmapUtils = new BitmapUtils(app,
                    app.getExternalCacheDir().getPath(),
                    8 * 1024 * 1024, 256 * 1024 * 1024);
        } else {
            bitmapUtils = new BitmapUtils(app,
                    app.getCacheDir().getPath(),
                    8 * 1024 * 1024, 256 * 1024 * 1024);
        }
        bitmapUtils.configThreadPoolSize(10);
        // ImageDownloader lets URIs starting with "/" or "assets/" load from files and app assets
        // as well as from the network.
        bitmapUtils.configDownloader(new ImageDownloader());
        // Loads started through display use this config unless another is given, so the size cap,
        // the pixel format and the loading drawable apply to them.
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        colorDrawable = new ColorDrawable(android.R.color.transparent);
    }

    /**
     * Builds the shared instance on the first call. If the constructor throws, the exception is
     * printed, null is returned, and the next call tries again.
     */
    public static final AsyncImage getInstance() {
        try {
            if (instance == null) {
                instance = new AsyncImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * One callback serves every display call, so it keeps no per-view state and works only on the
     * view passed to it.
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadCompleted(ImageView imageview, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            TransitionDrawable transitionDrawable = getTransitionDrawable(
                    imageview.getResources(), bitmap);
            imageview.setImageDrawable(transitionDrawable);
            // The transition runs from the transparent layer to the loaded bitmap over 500 ms,
            // which gives a fade-in.
            transitionDrawable.startTransition(500);
        }

        @Override
        public void onLoadFailed(ImageView imageview, String uri,
                                 Drawable drawable) {
            TransitionDrawable transitionDrawable = getTransitionDrawable(
                    imageview.getResources(), drawable);
            imageview.setImageResource(R.drawable.image_avatar_default);
            transitionDrawable.startTransition(500);
        }

        @Override
        public void onLoading(ImageView container, String uri,
                              BitmapDisplayConfig config, long total, long current) {
            super.onLoading(container, uri, config, total, current);
        }
    };

    private TransitionDrawable getTransitionDrawable(Resources res,
                                                     Bitmap bitmap) {
        Drawable[] array = new Drawable[2];
        array[0] = colorDrawable;
        array[1] = new BitmapDrawable(res, bitmap);
        return new TransitionDrawable(array);
    }

    private TransitionDrawable getTransitionDrawable(Resources res,
                                                     Drawable drawable) {
        Drawable[] array = new Drawable[2];
        array[0] = colorDrawable;
        array[1] = drawable;
        return new TransitionDrawable(array);
    }

    public void loadImage(ImageView imageView, String filename) {
        if (imageView == null) {
            System.out.println("AsyncImage imageview为空！！！！！！！！！！！！！！！！！！！");
        }

        // Setting the default image first replaces whatever a reused view showed before, so an old
        // picture never stays up while the new one loads.
        imageView.setImageResource(R.drawable.image_avatar_default);
        // A null filename leaves just the default image in place.
        if (filename != null) {
            if (!filename.equals("thumbnail")) {
                if (filename.equals("avatar")) {
                    imageView.setImageResource(R.drawable.close_ico);
                } else {
                    // A memory-cache hit is shown at once with no fade. Only misses go through the
                    // loader and the callback.
                    Bitmap bitmap = bitmapUtils.getBitmapFromMemCache(filename,
                            bitmapDisplayConfig);

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        bitmapUtils.display(imageView, filename, callBack);
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.image_avatar_default);
            }
        }

    }

    /**
     * 检查sd卡
     */
    private boolean checkSDCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
