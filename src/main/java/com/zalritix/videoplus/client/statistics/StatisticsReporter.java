/*
 * Sends statistics events as HTTP GET requests to the native statistics server on this device. The
 * server is addressed by the first non-loopback IPv4 address and the port reported by
 * HttpStatisticsNative. The shared instance resolves the base URL once, at construction, and
 * sendLog retries that lookup only while the URL is still empty. sendLog then fires an
 * asynchronous request whose callbacks just log the outcome, and nothing is returned to the
 * caller.
 */
package com.zalritix.videoplus.client.statistics;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public final class StatisticsReporter {
    private static StatisticsReporter instance = null;
    private String hostUrl;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object, so
     * the base URL resolved by that first construction is reused.
     */
    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * The host is fixed once an IPv4 address is found: a later IP change or server restart on
     * another port is not picked up.
     */
    public StatisticsReporter() {
        this.hostUrl = "";
        int port = HttpStatisticsNative.getInstance().getHttpSrvPort();
        Log.d("StatisticsModel", "port:" + port);
        String ip = StatisticsUtils.getLocalIpAddress();
        this.hostUrl = ip == null ? "" : "http://" + ip + ":" + port + "/";
        Log.i("StatisticsModel", "mHost=" + this.hostUrl);
    }

    public final void sendLog(String module, String action, String content) {
        if (this.hostUrl.isEmpty()) {
            String ip = StatisticsUtils.getLocalIpAddress();
            if (ip != null) {
                this.hostUrl = "http://" + ip + ":" + HttpStatisticsNative.getInstance().getHttpSrvPort() + "/";
            }
        }
        AsyncHttpClient http = new AsyncHttpClient();
        // Arguments are appended verbatim. With the base above, module "play", action "start" and
        // content "x" give ".../logup/2/module=play&action=start&content=x". If no address was
        // ever found, the URL begins with "logup/" alone.
        String url = this.hostUrl + "logup/2/module=" + module + "&action=" + action + "&content=" + content;
        Log.i("StatisticsModel", "url=" + url);
        // A fresh client is used for each call; the request runs asynchronously, and the handler
        // below only logs the status and the body decoded as UTF-8.
        http.get(url, new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int i, Header[] responseHeaders, byte[] response) {
                try {
                    if (response != null) {
                        String str = new String(response, "utf-8");
                        Log.i("StatisticsModel", "onSuccess str=" + str);
                    } else {
                        Log.i("StatisticsModel", "onSuccess bytes=" + response);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if (errorResponse != null) {
                        String string = new String(errorResponse, "utf-8");
                        Log.i("StatisticsModel", "onFailure str=" + string);
                    } else {
                        Log.i("StatisticsModel", "onFailure bytes=" + errorResponse);
                    }
                    Log.i("StatisticsModel", "onFailure throwable=" + e);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                Log.i("StatisticsModel", "onStart");
            }

            @Override
            public final void onFinish() {
                super.onFinish();
                Log.i("StatisticsModel", "onFinish");
            }
        });
    }
}
