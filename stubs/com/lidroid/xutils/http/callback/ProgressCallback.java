// Small replacement of xUtils' ProgressCallback for this app (used by the project's copy of
// ProgressEntity): told the bytes done so far; returning false cancels the transfer.
package com.lidroid.xutils.http.callback;

public interface ProgressCallback {

    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
