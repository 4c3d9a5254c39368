package com.elvatro.framework.common;

import com.elvatro.framework.config.AppConfig;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide state of the multi-screen framework: the configuration, the thread pool of the
 * async requests with their futures by tag, the last network name, and the last phone-list and
 * TV-list replies.
 */
public final class GlobalData {

    public static String deviceInfoAction = "com.elvatro.framework.DEVICE_INFO";

    public static String distrustTvsAction = "com.elvatro.framework.DISTRUST_TVS";

    private static GlobalData instance;

    /**
     * This is static, so getConfig/getAppInfo and setConfig/setAppInfo read and replace the same
     * object.
     */
    private static AppConfig config = new AppConfig();

    /**
     * A cached pool starts threads as requests need them and reuses idle ones, with no upper
     * bound.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private final HashMap<String, Future<String>> futures = new HashMap<String, Future<String>>();

    private String ssid = "";

    private String token = "";

    private String baseUrl = "";

    /**
     * Synchronized so that concurrent first callers all get the one instance.
     */
    public static synchronized GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static void setConfig(AppConfig appConfig) {
        config = appConfig;
    }

    public AppConfig getAppInfo() {
        return config;
    }

    public void setAppInfo(AppConfig appConfig) {
        config = appConfig;
    }

    public ExecutorService getThreadPool2() {
        return threadPool;
    }

    /**
     * Guarded because request threads and callers reach the map at once. A second future under the
     * same tag replaces the first.
     */
    public synchronized void addFuture2(String tag, Future<String> future) {
        futures.put(tag, future);
    }

    public synchronized Future<String> getFuture2(String tag) {
        return futures.get(tag);
    }

    public synchronized void removeFuture2(String tag) {
        futures.remove(tag);
    }

    public String getSsid() {
        return ssid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
