// Small replacement of xUtils' RequestCallBack for this app (DownloadManager extends it); all are
// called on the main thread: onStart() when the request starts, onLoading(total, current,
// isUploading) as bytes arrive, onFailure(error, message) on failure, onSuccess(responseInfo) on
// success.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);
}
