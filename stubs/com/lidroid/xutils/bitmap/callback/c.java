// Small replacement of xUtils' BitmapLoadCallBack for this app, under the shrunk name
// AlbumViewPager extends: told on the main thread when an image is loaded (a(view, bitmap, config))
// or failed (a(view, uri, drawable), which by default shows the drawable given).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.c_2;

public abstract class c {

    public abstract void a(View container, Bitmap bitmap, c_2 config);

    public void a(View container, String uri, Drawable failedDrawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(failedDrawable);
        }
    }
}
