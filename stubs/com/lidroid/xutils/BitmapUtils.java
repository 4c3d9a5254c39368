// Small replacement of xUtils' BitmapUtils for this app (used by AlbumViewPager): display(view,
// uri, callback) loads an image from an http(s) URL, a file:// URI or a file path off the main
// thread and hands the bitmap (or the failure) to the callback on the main thread.
// configMemoryCacheEnabled() turns on a memory cache of decoded bitmaps, configDiskCacheEnabled() a
// disk cache of downloaded images, configDefaultBitmapConfig(Bitmap.Config) sets the pixel format
// bitmaps are decoded with.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configMemoryCacheEnabled() {
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public void configDiskCacheEnabled() {
        diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.bitmapConfig = config;
    }

    public void display(final View container, final String uri, final BitmapLoadCallBack callback) {
        Bitmap cached = memoryCache == null || uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            callback.onLoadCompleted(container, cached, displayConfig);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = load(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = displayConfig.bitmapConfig;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage(), e);
                }
                final Bitmap loaded = bitmap;
                if (loaded != null && memoryCache != null) {
                    memoryCache.put(uri, loaded);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            callback.onLoadCompleted(container, loaded, displayConfig);
                        } else {
                            callback.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    private byte[] load(String uri) throws Exception {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return read(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
        }
        File cacheFile = null;
        if (diskCacheDir != null) {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            cacheFile = new File(diskCacheDir, name.toString());
            if (cacheFile.isFile()) {
                return read(new FileInputStream(cacheFile));
            }
        }
        byte[] data = read(new URL(uri).openStream());
        if (cacheFile != null && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        return data;
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
