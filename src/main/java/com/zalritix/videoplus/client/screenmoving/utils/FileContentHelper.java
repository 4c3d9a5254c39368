package com.zalritix.videoplus.client.screenmoving.utils;

import android.net.Uri;

import com.zalritix.videoplus.client.screenmoving.api.ServerLoader;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

/**
 * 本地文件在局域网内的访问地址（由本机文件服务提供，端口 ServerLoader.port）
 */
public final class FileContentHelper {

    public static String getContent(String localPath) {
        // localPath follows the port directly, so it must begin with "/". Every character except
        // "/" is percent-encoded.
        return "http://" + StatisticsUtils.getLocalIpAddress() + ":" + ServerLoader.port
                + Uri.encode(localPath, "/");
    }
}
