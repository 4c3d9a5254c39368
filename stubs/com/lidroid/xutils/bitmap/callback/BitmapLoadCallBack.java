// Small replacement of xUtils' BitmapLoadCallBack for this app (AlbumViewPager extends it): told on
// the main thread when an image is loaded (onLoadCompleted(view, bitmap, config)) or failed
// (onLoadFailed(view, uri, drawable), which by default shows the drawable given).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack {

    public abstract void onLoadCompleted(View container, Bitmap bitmap, BitmapDisplayConfig config);

    public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(failedDrawable);
        }
    }
}
