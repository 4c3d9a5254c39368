/*
 * Runs on the loader's thread pool to make a mini-size thumbnail from a video file. It posts the
 * bitmap to the handler for display, writes it to disk under the cache name through FileManager,
 * and adds it to the loader's memory cache. When the platform returns no thumbnail, nothing is
 * posted or cached.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.IOException;

final class ThumbnailTask implements Runnable {

    final VideoFrameImageLoader loader;
    final String videoPath;
    final Handler handler;
    final String cacheName;

    ThumbnailTask(VideoFrameImageLoader loader, String videoPath, Handler handler, String cacheName) {
        super();
        this.loader = loader;
        this.videoPath = videoPath;
        this.handler = handler;
        this.cacheName = cacheName;
    }

    @Override
    public final void run() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.videoPath, Thumbnails.MINI_KIND);
        if (bitmap != null) {
            // Posting first lets the view update without waiting for the disk write; a failed
            // write is only printed and the memory cache is still filled.
            Message message = this.handler.obtainMessage();
            message.obj = bitmap;
            this.handler.sendMessage(message);
            try {
                FileManager.saveImage(this.cacheName, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            loader.cacheBitmap(cacheName, bitmap);
        }
    }
}
