// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: loads images into views with memory
// and disk caches. The work is handed on to an own instance of universal-image-loader 1.9.1; the configured
// Downloader fetches the bytes, and the callback shows the image on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private final Context context;
    private final String diskCachePath;
    private final int memoryCacheSize;
    private final int diskCacheSize;

    private int threadPoolSize = 3;
    private Downloader downloader;
    private BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    private ImageLoader loader;

    /** The task that currently loads into each view. */
    private final Map<View, BitmapLoadTask<?>> tasks = new WeakHashMap<View, BitmapLoadTask<?>>();

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this.context = context;
        this.diskCachePath = diskCachePath;
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
    }

    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }

    public BitmapUtils configDownloader(Downloader downloader) {
        downloader.setContext(context);
        this.downloader = downloader;
        return this;
    }

    public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
        defaultDisplayConfig = displayConfig;
        return this;
    }

    /** The image of uri when it is in the memory cache, else null. */
    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        // The config argument is not used here, so the first bitmap cached under uri at any size
        // is returned; xUtils builds its memory-cache key from both uri and config.
        List<Bitmap> bitmaps = MemoryCacheUtil.findCachedBitmapsForImageUri(uri, loader().getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }

    /** Loads uri for container; the loading image shows meanwhile and callBack shows the result. */
    public void display(ImageView container, String uri, BitmapLoadCallBack<ImageView> callBack) {
        // Always the default config here, since this display has no overload taking a config,
        // unlike xUtils.
        final BitmapDisplayConfig config = defaultDisplayConfig;
        final BitmapLoadTask<ImageView> task = new BitmapLoadTask<ImageView>(container, uri, config, callBack);
        synchronized (tasks) {
            BitmapLoadTask<?> old = tasks.put(container, task);
            if (old != null) {
                old.cancelled = true;
            }
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(config.getBitmapConfig())
                .extraForDownloader(task)
                .handler(new Handler(Looper.getMainLooper()))
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        task.completed(bitmap, loadedFrom);
                    }
                });
        if (config.getLoadingDrawable() != null) {
            options.showImageOnLoading(config.getLoadingDrawable());
        }
        loader().displayImage(uri, new ImageViewAware(container), options.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                task.failed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // An empty uri completes with no image and no display.
                if (loadedImage == null) {
                    task.failed();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                task.cancelled = true;
            }
        });
    }

    private synchronized ImageLoader loader() {
        if (loader == null) {
            File cacheDir = new File(diskCachePath);
            cacheDir.mkdirs();
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(threadPoolSize)
                    .memoryCache(new LruMemoryCache(memoryCacheSize))
                    .discCache(new TotalSizeLimitedDiscCache(cacheDir, diskCacheSize))
                    .imageDownloader(new DownloaderAdapter());
            BitmapSize maxSize = defaultDisplayConfig.getBitmapMaxSize();
            if (maxSize != null) {
                config.memoryCacheExtraOptions(maxSize.getWidth(), maxSize.getHeight());
            }
            loader = new ImageLoader() {
            };
            loader.init(config.build());
        }
        return loader;
    }

    /** Hands the fetching on to the configured Downloader; the files of the disk cache are read directly. */
    private class DownloaderAdapter implements ImageDownloader {
        private final BaseImageDownloader base = new BaseImageDownloader(context);

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            if (downloader == null || imageUri.startsWith("file://") || !(extra instanceof BitmapLoadTask)) {
                return base.getStream(imageUri, extra);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Only a negative result counts as failure; the expiry time it returns is dropped, and
            // the disk cache keeps files by total size alone, whereas xUtils stores that expiry
            // with the cached entry.
            if (downloader.downloadToStream(imageUri, out, (BitmapLoadTask<?>) extra) < 0) {
                throw new IOException("Cannot load " + imageUri);
            }
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    /** One load of an image into a view. */
    public class BitmapLoadTask<T extends View> {
        private final WeakReference<T> containerReference;
        private final String uri;
        private final BitmapDisplayConfig displayConfig;
        private final BitmapLoadCallBack<T> callBack;
        private volatile boolean cancelled = false;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig displayConfig, BitmapLoadCallBack<T> callBack) {
            this.containerReference = new WeakReference<T>(container);
            this.uri = uri;
            this.displayConfig = displayConfig;
            this.callBack = callBack;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /** The view, while it is still waiting for this task; else null. */
        public T getTargetContainer() {
            T container = containerReference.get();
            if (container == null) {
                return null;
            }
            synchronized (tasks) {
                return tasks.get(container) == this ? container : null;
            }
        }

        /** Reports download progress to the callback on the main thread. */
        public void updateProgress(final long total, final long current) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container != null && !cancelled) {
                        callBack.onLoading(container, uri, displayConfig, total, current);
                    }
                }
            });
        }

        void completed(Bitmap bitmap, LoadedFrom loadedFrom) {
            T container = getTargetContainer();
            if (container == null || cancelled) {
                return;
            }
            BitmapLoadFrom from = loadedFrom == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
                    : loadedFrom == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        }

        /** The config holds no failure image, so the loading image is handed on. */
        void failed() {
            T container = getTargetContainer();
            if (container == null || cancelled) {
                return;
            }
            callBack.onLoadFailed(container, uri, displayConfig.getLoadingDrawable());
        }
    }
}
