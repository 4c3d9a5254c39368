/*
 * Estimates the current server time from the local clock and a stored offset.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

public final class ServerTimeUtils {
    // 返回当前服务器时间
    public static long getServerTime() {
        // E.g. a local time of 5000 ms minus a stored difference of 300 gives 4700.
        return System.currentTimeMillis() - Prefs.getLong("serverTimeDifference");
    }
}
