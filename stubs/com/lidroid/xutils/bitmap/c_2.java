// Small replacement of xUtils' BitmapDisplayConfig for this app, under the shrunk name
// AlbumViewPager uses: the settings a bitmap was decoded with (a = pixel format).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class c_2 {

    public Bitmap.Config a = Bitmap.Config.ARGB_8888;
}
