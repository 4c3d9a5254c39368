/*
 * Passes a bitmap, carried in a Message's obj field, to a callback on the thread whose Looper the
 * handler was created with. Since loadImages builds it on the scroll-callback thread, a pool
 * thread can hand back a thumbnail and have the view updated there.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {

    final VideoFrameImageLoader loader;
    final VideoFrameImageLoader.ImageLoadCallback callback;
    final String url;

    ThumbnailHandler(VideoFrameImageLoader loader, VideoFrameImageLoader.ImageLoadCallback callback, String url) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void handleMessage(Message msg) {
        callback.onBitmapLoaded((Bitmap)msg.obj);
    }
}
