// Small replacement of xUtils' LogUtils for this app, under the shrunk name AlbumViewPager calls:
// a(msg, throwable) logs an error.
package com.lidroid.xutils.a;

import com.lidroid.xutils.util.LogUtils;

public class d {

    public static void a(String msg, Throwable tr) {
        LogUtils.e(msg, tr);
    }
}
