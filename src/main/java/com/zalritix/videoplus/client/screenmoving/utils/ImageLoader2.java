/*
 * Loads poster images into an ImageView with Glide and falls back to a default vertical poster
 * drawable. The static loadPoster needs no instance, although getInstance lazily creates and keeps
 * a shared one.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalritix.videoplus.client.jstp.R;

/**
 * Glide图片工具
 */
public final class ImageLoader2 {
    private static ImageLoader2 instance = null;

    public ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public static void loadPoster(Context context, String url, ImageView view) {
        // For a non-empty URL, the default poster shows while loading and again if the load fails;
        // a null or empty URL makes no request and sets the default as the view's background
        // instead.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                    .placeholder(R.drawable.img_vertical_poster_default)
                    .error(R.drawable.img_vertical_poster_default)
                    .into(view);
        } else {
            view.setBackgroundResource(R.drawable.img_vertical_poster_default);
        }
    }
}
