// Small replacement of xUtils' HttpUtils for this app (used by DownloadManager): the settings a
// request is made with (the HTTP client whose retry handler is used, its context, the redirect
// handler, the response text charset and the expiry of cached answers) and the executor requests
// run on.
package com.lidroid.xutils;

import com.lidroid.xutils.http.callback.HttpRedirectHandler;
import com.lidroid.xutils.task.PriorityExecutor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtils {

    public static final PriorityExecutor EXECUTOR = new PriorityExecutor(3);

    public final DefaultHttpClient httpClient = new DefaultHttpClient();
    public final HttpContext httpContext = new BasicHttpContext();
    public HttpRedirectHandler httpRedirectHandler;
    public String responseTextCharset = "UTF-8";
    public long currentRequestExpiry = 60 * 1000;

    public HttpUtils() {
    }
}
