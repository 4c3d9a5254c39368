// Small replacement of xUtils' RequestCallBack for this app, under the shrunk name DownloadManager
// extends; all are called on the main thread: a() when the request starts, a(total, current,
// isUploading) as bytes arrive, a(error, message) on failure, a(responseInfo) on success.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.b;

public abstract class d<T> {

    public void a() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public abstract void a(HttpException error, String msg);

    public abstract void a(b<T> responseInfo);
}
