/*
 * Reads the device's Wi-Fi MAC address through WifiManager, falling back to a fixed default string
 * when there is no Wi-Fi service, no connection info or no address. It also exposes a fixed build
 * label string.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

public class MacAddressUtil {

    private static final String TAG = MacAddressUtil.class.getSimpleName();

    public static String getVersion() {
        return "JS_6.4.170207_1014";
    }

    public static String getMacAddress2(Context context) {
        Log.d(TAG, "getMacAddress() start");

        String macAdd = "000000000000";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // An empty address returns the default at once, skipping the closing log lines.
            if (TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                macAdd = "000000000000";
                return macAdd;
            } else {
                macAdd = wifiInfo.getMacAddress();
            }
        }
        Log.d(TAG, "macAdd:" + macAdd);

        Log.d(TAG, "getMacAddress() end");

        return macAdd;
    }

}
