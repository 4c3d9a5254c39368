// Small replacement of xUtils' HttpUtils for this app, under the shrunk name DownloadManager uses:
// the settings a request is made with (b = HTTP client whose retry handler is used, c = its
// context, d = redirect handler, e = response text charset, f = expiry of cached answers) and the
// executor requests run on (g).
package com.lidroid.xutils;

import com.lidroid.xutils.http.a.c;
import com.lidroid.xutils.task.PriorityExecutor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class b {

    public static final PriorityExecutor g = new PriorityExecutor(3);

    public final DefaultHttpClient b = new DefaultHttpClient();
    public final HttpContext c = new BasicHttpContext();
    public c d;
    public String e = "UTF-8";
    public long f = 60 * 1000;

    public b(byte unused) {
    }
}
