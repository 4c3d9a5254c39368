/*
 * Static helpers for the statistics code. They find the device's local IPv4 address, format
 * timestamps and assemble a JSON description of the device, user, network and upload settings.
 * They also map share targets and content types to Chinese display labels and choose a cache
 * directory. The methods keep no state beyond the log tag, and they read app-wide settings through
 * Prefs, ScreenMovingCache and the application instance.
 */
package com.zalritix.videoplus.client.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.SHARE_MEDIA;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.MacAddressUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtils {
    private static String logTag = StatisticsUtils.class.getSimpleName();

    public static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration enumIpAddr = ((NetworkInterface) en.nextElement()).getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone; a new SimpleDateFormat per
     * call keeps that non-thread-safe class unshared. Example: 0 in a UTC zone gives "1970-01-01
     * 00:00:00".
     */
    public static String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Builds the JSON string of device, user, network and upload settings. The upload address
     * comes from the "logger" preference and falls back to ApiUrls.loggerUrl.
     */
    public static String buildInitData(Context context) {
        String uid;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i(logTag, "manager.getDeviceId()=" + manager.getDeviceId());
        JSONObject jsonObject = new JSONObject();
        String logUrl = Prefs.getString("logger", ApiUrls.loggerUrl);
        Log.i(logTag, "logUrl=" + logUrl);
        User user = ScreenMovingCache.getInstance().getCurrUser();
        Long uid2 = 0L;
        String phoneNum = "";
        if (user != null) {
            uid2 = user.getUid();
            phoneNum = user.getPhoneNo();
        }
        Log.i(logTag, "uid=" + uid2);
        try {
            jsonObject.put("webRoot", "/storage/");
            // This uid|phone value is replaced by the later put of the same key, so the output
            // carries the preference uid instead.
            jsonObject.put("mobileUserId", uid2 + "|" + phoneNum);
            // JSONObject.put with a null value removes the key, so "host" is absent when no IPv4
            // address is found.
            jsonObject.put("host", getLocalIpAddress());
            // The port is a fixed string here, independent of the port HttpStatisticsNative
            // reports.
            jsonObject.put("port", "8090");
            jsonObject.put("mobileType", Build.MODEL);
            // Logged-in users use the "uid" preference and others use "n_uid"; either one falls
            // back to "guest".
            if (Prefs.getBoolean("isLogin", false)) {
                uid = Prefs.getString("uid", "guest");
            } else {
                uid = Prefs.getString("n_uid", "guest");
            }
            jsonObject.put("mobileUserId", uid + "");
            jsonObject.put("app_version", MacAddressUtil.getVersion());
            jsonObject.put("sys_version", Build.VERSION.RELEASE);
            jsonObject.put("imsi", manager.getDeviceId());
            String net = "";
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The network stays empty when there is no active network, for types other than Wi-Fi
            // and mobile, and for mobile subtypes not listed below, such as HSDPA or unknown.
            if (info != null) {
                int type = info.getType();
                int subType = info.getSubtype();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    net = "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            net = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            net = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            net = "4G";
                            break;
                    }
                }
            }
            jsonObject.put("network", net);
            jsonObject.put("packageCount", "50");
            jsonObject.put("uploadInterval", "180");
            jsonObject.put("uploadAddr", logUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.i(logTag, "初始化数据为:" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Returns the Chinese label shown for a share target; any other SHARE_MEDIA value gives an
     * empty string.
     */
    public static String getShareMediaName(SHARE_MEDIA type) {
        switch (type) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case SINA:
                return "微博";
            case SMS:
                return "通讯录";
            case MYFRI:
                return "视加好友";
            default:
                return "";
        }
    }

    /**
     * Maps pairs of source keys onto one Chinese label each; for example, "vod" and
     * "kandian_dianbo" share a label. Unknown keys give an empty string, and a null type throws
     * NullPointerException from the string switch.
     */
    public static String getTypeLabel(String type) {
        switch (type) {
            case "vod":
            case "kandian_dianbo":
                return "点播";
            case "channel_lookback":
            case "replay":
                return "回看";
            case "channel_zuixin":
            case "live":
                return "直播";
            case "watchtv":
                return "看点";
            default:
                return "";
        }
    }

    public static File getCacheDirectory() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; in any other storage state the
        // app's internal cache directory is used.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return ViewPlusApplication.getInstance().getExternalCacheDir();
        }
        return ViewPlusApplication.getInstance().getCacheDir();
    }
}
