// Small replacement of xUtils' HttpRedirectHandler for this app, under the shrunk name
// DownloadManager uses: when set on a request, it is given each redirect answer (3xx) and returns
// the request to follow, or null to stop there.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;

public interface c {

    HttpRequest a(HttpURLConnection redirectResponse);
}
