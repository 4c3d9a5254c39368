// Small replacement of xUtils' BitmapDisplayConfig for this app (used by AlbumViewPager): the
// settings a bitmap was decoded with (its pixel format).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
