/*
 * Follows the same shape as FriendLoadCallback, for the user's own watching list. The raw success
 * text goes to showData. A failure chooses showNoNetwork for the network status text, or showEmpty
 * for anything else, including null. It neither reads nor changes myselfPrograms.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;

public final class MyselfLoadCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public MyselfLoadCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getKandanMyslef()------onSuccess()------start");
		Log.d(cache.TAG, "getKandanMyslef()------onSuccess()------result:" + result);
		callback.showData(result);
		Log.d(cache.TAG, "getKandanMyslef()------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getKandanMyslef()------onFailure()------start");
		Log.d(cache.TAG, "getKandanMyslef()------onFailure()------result:" + result);
		// Exactly one of the two methods is called, so a network failure does not also blank the
		// view with showEmpty, even after getKandanMyslef showed a cache.
		if(result != null && result.equals(AppConstants.networkStatus)){
			callback.showNoNetwork();
		}else{
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getKandanMyslef()------onFailure()------end");
	}
}
