/*
 * Passes the raw response text of the friends' watching request straight to showData. On failure
 * it picks exactly one of showNoNetwork or showEmpty. It neither reads the store nor touches the
 * shared lists; the cache supplies only the log tag.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;

public final class FriendLoadCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public FriendLoadCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getKandanFreind()------onSuccess()------start");
		Log.d(cache.TAG, "getKandanFreind()------onSuccess()------result:" + result);
		// The text is handed on unparsed, so the DataCallback receives a String here.
		callback.showData(result);
		Log.d(cache.TAG, "getKandanFreind()------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getKandanFreind()------onFailure()------start");
		Log.d(cache.TAG, "getKandanFreind()------onFailure()------result:" + result);
		// The null check lets a null failure text fall through to showEmpty instead of reaching
		// equals.
		if(result != null && result.equals(AppConstants.networkStatus)){
			callback.showNoNetwork();
		}else{
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getKandanFreind()------onFailure()------end");
	}
}
