// Small replacement of xUtils' ResponseInfo for this app, under the shrunk name DownloadManager
// uses: the result of a finished request (a = the downloaded file).
package com.lidroid.xutils.http;

public class b<T> {

    public final T a;

    public b(T result) {
        a = result;
    }
}
