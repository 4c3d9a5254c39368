/*
 * Keeps video thumbnails in a memory-bounded LRU cache keyed by video path. Missing thumbnails are
 * made on a background task, which then shows them in an image view. The task tags the view with
 * its path, so a finished result is shown only if the view is still waiting for that same path.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.LruCache;

import com.zalritix.videoplus.client.screenmoving.exviews.VideoThumImageView;

public final class ThumbnailCache {
    LruCache<String, Bitmap> cache;

    public ThumbnailCache() {
        // The limit is in bytes, because sizeOf reports each bitmap's byte count; it is a quarter
        // of the heap maximum, e.g. 64 MB when the maximum is 256 MB.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 4;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * @param videoPath we assume thumbnail's key is videoPath
     */
    public Bitmap getBitmap(String videoPath) {
        return cache.get(videoPath);
    }

    public final class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private VideoThumImageView imageView;
        private String videoPath;

        public ThumbnailTask(VideoThumImageView imageView, String videoPath) {
            this.imageView = imageView;
            this.videoPath = videoPath;
            this.imageView.setTag(videoPath);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return createThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Skips a view that was reused for another path in the meantime, so a late result
            // never replaces a newer thumbnail.
            if (imageView.getTag().equals(videoPath)) {
                imageView.setImageBitmap(bitmap);
            }
        }

        private Bitmap createThumbnail(String... params) {
            Bitmap bitmap = null;
            try {
                new ThumbnailUtils();
                bitmap = ThumbnailUtils.createVideoThumbnail(params[0], 1);
                System.out.println("111111path: " + videoPath + "  bitmap: " + bitmap);
                if (bitmap == null) {
                    System.out.println("5555555path: " + videoPath + "  bitmap: " + bitmap);
                }

                // Stores the thumbnail under videoPath only when neither key is cached yet. A null
                // thumbnail makes LruCache.put throw, which the catch absorbs, so nothing is
                // cached.
                if (getBitmap(params[0]) == null && getBitmap(videoPath) == null) cache.put(videoPath, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
