/*
 * Thin JNI wrapper around the httpSrvjni library that starts and stops a native HTTP server and
 * reports its port.
 */
package com.zalritix.videoplus.client.statistics.jni;

public class HttpStatisticsNative {
    private static HttpStatisticsNative instance = null;

    public static HttpStatisticsNative getInstance() {
        if (instance == null) {
            instance = new HttpStatisticsNative();
        }
        return instance;
    }

    static {
        // Load failures are only printed, so the class still initializes, but its native calls
        // then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("httpSrvjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native void startHttpd(String str);

    public native void stopHttpd();

    public native int getHttpSrvPort();
}
