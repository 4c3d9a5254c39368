/*
 * Reports whether any network known to the system is currently connected.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * Returns true at the first connected entry. A missing connectivity service, a null list or
     * any exception while reading gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            try {
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo ni : infos) {
                        if (ni.isConnected()) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                isAvailable = false;
            }

        }
        return isAvailable;
    }

}
