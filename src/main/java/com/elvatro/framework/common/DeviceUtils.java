package com.elvatro.framework.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's state as the relation server is told it: network type and name, location, and the
 * device-info text reported as "states".
 */
public final class DeviceUtils {

    /**
     * An Android system property (e.g. "dhcp.eth0.ipaddress"); "" when it cannot be read.
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure to find or call it gives "" instead of an exception.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * -1 unknown, 1 wired, 2 wifi, 3 PPPoE, 4 mobile (4G).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 4;
            default:
                // Other connection types count as PPPoE (3) only when the platform names them
                // "PPPOE", in any case. Everything else is unknown (-1).
                return "PPPOE".equalsIgnoreCase(info.getTypeName()) ? 3 : -1;
        }
    }

    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || manager.getConnectionInfo() == null || manager.getConnectionInfo().getSSID() == null) {
            return "";
        }
        // The platform may report the SSID in double quotes. They are stripped, so "Home" becomes
        // Home.
        return manager.getConnectionInfo().getSSID().replace("\"", "");
    }

    /**
     * The last known location from the network, else the GPS provider; null if none or not allowed.
     */
    public static Location getLocation(Context context) {
        if (context == null) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network fix is preferred. GPS is read only when the network provider has none. A
            // missing permission or a missing service ends in null through the catch.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatCoordinate(double value) {
        // Locale.US keeps the decimal point a dot in any phone language. For example, 48.85661
        // gives "48.8566", with four digits always.
        return String.format(Locale.US, "%.4f", value);
    }

    /**
     * JSON text of the phone's state: user id, the device seen or the scanned code (deviceId),
     * network type and name, location (if known), model.
     */
    public static String getDeviceInfo(Context context, String deviceId, Location location) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", GlobalData.getInstance().getAppInfo().userId);
            info.put("deviceType", GlobalData.getInstance().getAppInfo().deviceType);
            // A null or empty deviceId leaves "content" out entirely.
            if (deviceId != null && deviceId.length() > 0) {
                info.put("content", deviceId);
            }
            if (context != null) {
                info.put("netType", getNetworkType(context));
                // The key is always written when a context is given. It holds the name only on
                // wifi (type 2), otherwise "".
                info.put("ssid", getNetworkType(context) == 2 ? getWifiSsid(context) : "");
            }
            if (location != null) {
                info.put("lat", formatCoordinate(location.getLatitude()));
                info.put("lon", formatCoordinate(location.getLongitude()));
            }
            info.put("model", Build.MODEL);
        } catch (JSONException e) {
            // A failed put returns "" rather than partly built text.
            return "";
        }
        return info.toString();
    }
}
