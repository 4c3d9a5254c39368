/*
 * Loads video thumbnails for the visible rows of a list, using a memory LruCache and image files
 * on disk through FileManager. loadImages walks a visible index range and finds each row's
 * ImageView by a tag equal to the video path. For any path missing from both caches it queues a
 * ThumbnailTask on a lazily created five-thread pool, whose ThumbnailHandler then sets the bitmap
 * on that view. ScrollLoadListener, attached by listenToListView, updates the shared range fields
 * and cancels the pool while the list scrolls.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoFrameImageLoader {

    // 异步加载图片
    private LruCache<String, Bitmap> memoryCache = null;
    private ExecutorService executor = null;

    /**
     * Visible range written by ScrollLoadListener.onScroll and read again when scrolling stops.
     */
    int firstVisibleItem, visibleItemCount;
    /**
     * Starts true; ScrollLoadListener turns it off after a large scroll, ending loads during
     * scrolling.
     */
    boolean autoLoadEnabled = true;

    FileManager diskCache;
    ArrayList<String> imageUrls;
    public View listView;

    public static interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public VideoFrameImageLoader(Context context, View listView, ArrayList<String> imageUrls) {
        // 最大内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        Log.e("VideoFrameImageLoader", "maxMemory = " + maxMemory);
        // 使用可用内存的1/8作为图片缓存
        int cacheSize = maxMemory / 8;
        this.memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected final int sizeOf(String key, Bitmap value) {
                // Weighs entries in bytes (row bytes times height), so the limit counts bytes, not
                // entries; a 96×96 ARGB_8888 bitmap has 384 row bytes and weighs 36,864.
                return value.getRowBytes() * value.getHeight();
            }
        };

        this.diskCache = new FileManager(context);
        this.imageUrls = imageUrls;
        this.listView = listView;
    }

    // 为可见范围内的视频加载缩略图，缓存中没有的交给线程池生成
    static void loadImages(VideoFrameImageLoader loader, int start, int count) {
        // imageUrls must line up with the list's positions, and start + count must not exceed its
        // size.
        for (int i = start; i < start + count; i++) {
            String videoPath = loader.imageUrls.get(i);
            // findViewWithTag returns null when no row currently shows this path; the callback
            // then drops the bitmap.
            ImageView imageView = (ImageView) loader.listView.findViewWithTag(videoPath);
            ImageViewCallback callback = new ImageViewCallback(loader, imageView);
            String cacheName = toCacheFileName(videoPath);
            // loadBitmap also copies a disk hit into memory, so a path already on disk queues no
            // task.
            if (loader.loadBitmap(cacheName) == null) {
                ThumbnailHandler handler = new ThumbnailHandler(loader, callback, videoPath);
                loader.getExecutor().execute(new ThumbnailTask(loader, videoPath, handler, cacheName));
            }
        }
    }

    /** Loads the visible rows' thumbnails as the list (an AbsListView) scrolls. */
    public final void listenToListView() {
        ((AbsListView) this.listView).setOnScrollListener(new ScrollLoadListener(this));
    }

    public static String toCacheFileName(String videoPath) {
        // Removes every non-word character, so "/sdcard/a b/v-1.mp4" becomes "sdcardabv1mp4.jpeg";
        // paths differing only in punctuation share one cache name.
        return videoPath.replaceAll("[\\^\\W]", "") + ".jpeg";
    }

    /**
     * Creates the pool on first use, and again after cancelLoading has shut it down and cleared
     * the field.
     */
    final ExecutorService getExecutor() {
        if (this.executor == null) {
            synchronized (ExecutorService.class) {
                if (this.executor == null) {
                    this.executor = Executors.newFixedThreadPool(5);
                }
            }
        }
        return this.executor;
    }

    private Bitmap getCachedBitmap(String key) {
        return this.memoryCache.get(key);
    }

    /**
     * Checks memory first; otherwise a non-empty file of that name in FileManager's image
     * directory is decoded and stored in memory. Returns null when neither cache has it.
     * decodeFile can still give null for an undecodable file, and cacheBitmap skips nulls.
     */
    public final Bitmap loadBitmap(String cacheName) {
        if (getCachedBitmap(cacheName) != null)
            return getCachedBitmap(cacheName);

        if (FileManager.hasImage(cacheName) && new File(FileManager.getImageDir() + File.separator + cacheName).length() != 0) {
            Bitmap diskCachedBitmap = BitmapFactory.decodeFile(FileManager.getImageDir() + File.separator + cacheName);
            cacheBitmap(cacheName, diskCachedBitmap);
            return diskCachedBitmap;
        }

        return null;
    }

    /**
     * 取消图片显示异步线程
     */
    public final synchronized void cancelLoading() {
        // shutdownNow interrupts running tasks and drops queued ones; clearing the field lets
        // getExecutor build a fresh pool on the next load.
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    /**
     * 缓存图片
     */
    public final void cacheBitmap(String key, Bitmap thumb) {
        Log.e("VideoFrameImageLoader", "key = " + key);
        // Keeps the first bitmap stored under a key; later ones for the same key are ignored.
        if (getCachedBitmap(key) == null)
            if (thumb != null)
                this.memoryCache.put(key, thumb);
    }

}
