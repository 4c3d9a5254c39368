/*
 * Pairs a loaded bitmap with the ImageView meant to display it.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载的目的View及Bitmap
 */
public final class ImageTarget {
    public Bitmap bitmap;
    public ImageView view;
}
