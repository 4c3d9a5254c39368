// Small replacement of xUtils' RetryHandler for this app (DownloadManager sets it on its HTTP
// client): a request that failed with an I/O error is tried again, up to 3 times,
// unless the host is unknown.
package com.lidroid.xutils.http.client;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.UnknownHostException;

public class RetryHandler implements HttpRequestRetryHandler {

    private static final int MAX_RETRIES = 3;

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= MAX_RETRIES && !(exception instanceof UnknownHostException);
    }
}
