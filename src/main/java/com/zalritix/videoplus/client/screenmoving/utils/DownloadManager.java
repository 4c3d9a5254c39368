/*
 * Wraps the xUtils HTTP client to download a URL to a file on a background thread and report the
 * outcome through a two-method callback. A single lazily created instance holds one configured
 * HttpUtils, whose client, context, charset, expiry and redirect handler are copied into each
 * request handler. Start and progress events are only logged; only the final success or failure
 * reaches the caller.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RetryHandler;

import org.apache.http.HttpStatus;

import java.io.File;

/**
 * 下载文件工具
 * 依赖：xUtils
 */
public class DownloadManager {
    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure();

    }

    private static DownloadManager instance = null;

    private HttpUtils httpConfig;
    private static final String TAG = DownloadManager.class.getSimpleName();

    private DownloadManager() {
        httpConfig = new HttpUtils();
        // 响应文本编码、重试策略及线程池大小
        if (!TextUtils.isEmpty("UTF-8")) {
            httpConfig.responseTextCharset = "UTF-8";
        }
        httpConfig.httpClient.setHttpRequestRetryHandler(new RetryHandler());
        // EXECUTOR is static, so this core pool size applies to every HttpUtils download in the
        // process, not just to this instance.
        HttpUtils.EXECUTOR.threadPoolExecutor.setCorePoolSize(5);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }


    /**
     * Returns immediately; the callback fires later from the handler, and onSuccess receives the
     * absolute path of the saved file.
     */
    public final void download(final String url, final String outputPath, final DownloadCallback callback) {
        RequestCallBack<File> requestCallback = new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.i(TAG, "downLoad onStart");
            }

            @Override
            public void onLoading(long total, long current,
                          boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.i(TAG, "downLoad onLoading total:" + total + ",current:" + current);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "downLoad onFailure arg0:" + error.getMessage() + ",arg1:" + msg);
                // An HTTP 416 reply is reported as success, but the callback receives the literal
                // string "1" instead of a file path, so callers must handle that value.
                if (error.exceptionCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                    callback.onSuccess("1");
                    Log.e(TAG, "downLoad onFailure done");
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.i(TAG, "downLoad onSuccess arg0:" + responseInfo.result.getAbsolutePath());
                callback.onSuccess(responseInfo.result.getAbsolutePath());
            }
        };
        // These checks run after the callback object is built but before any request is created,
        // so a null argument throws synchronously and no callback fires.
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (outputPath == null) {
            throw new IllegalArgumentException("target may not be null");
        }
        HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
        HttpHandler handler = new HttpHandler<>(httpConfig.httpClient, httpConfig.httpContext, httpConfig.responseTextCharset, requestCallback);
        handler.expiry = httpConfig.currentRequestExpiry;
        if (httpConfig.httpRedirectHandler != null) {
            handler.httpRedirectHandler = httpConfig.httpRedirectHandler;
        }
        // 断点续传并自动重命名
        handler.executeOnExecutor(HttpUtils.EXECUTOR, new Object[]{request, outputPath, Boolean.valueOf(true), Boolean.valueOf(true)});
    }
}
