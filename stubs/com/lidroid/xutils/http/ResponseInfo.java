// Small replacement of xUtils' ResponseInfo for this app (used by DownloadManager): the result of a
// finished request (the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
