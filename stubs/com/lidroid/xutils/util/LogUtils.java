// Small replacement of xUtils' LogUtils for this app (used by the project's copy of ParsedUri, by
// AlbumViewPager and by BitmapUtils): writes an error with its throwable to the Android log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg, Throwable tr) {
        Log.e("xUtils", msg, tr);
    }
}
