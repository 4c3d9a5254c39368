/*
 * Delivers a finished thumbnail to one ImageView. It ignores the call when the bitmap is null or
 * when the view is null, which happens when no list row carried the video's tag at lookup time.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements VideoFrameImageLoader.ImageLoadCallback {

    final VideoFrameImageLoader loader;
    final ImageView imageView;

    ImageViewCallback(VideoFrameImageLoader loader, ImageView imageView) {
        super();
        this.loader = loader;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
