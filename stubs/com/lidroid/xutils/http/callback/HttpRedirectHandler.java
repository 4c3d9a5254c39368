// Small replacement of xUtils' HttpRedirectHandler for this app (used by DownloadManager): when set
// on a request, it is given each redirect answer (3xx) and returns the request to follow, or null
// to stop there.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;

public interface HttpRedirectHandler {

    HttpRequest getDirectRequest(HttpURLConnection redirectResponse);
}
