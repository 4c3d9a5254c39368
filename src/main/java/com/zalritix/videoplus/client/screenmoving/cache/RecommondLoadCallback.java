/*
 * Forwards the recommended-programs response text to showData unchanged. On failure it calls
 * showNoNetwork for the network status text, or showEmpty for any other text or null. It does not
 * touch recommendedPrograms; the cache supplies only the log tag.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;

public final class RecommondLoadCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public RecommondLoadCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getKandanRecommond()------onSuccess()------start");
		Log.d(cache.TAG, "getKandanRecommond()------onSuccess()------result:" + result);
		// showData takes an Object. For the same screen, showCache received the
		// recommendedPrograms list but this call passes a String.
		callback.showData(result);
		Log.d(cache.TAG, "getKandanRecommond()------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getKandanRecommond()------onFailure()------start");
		Log.d(cache.TAG, "getKandanRecommond()------onFailure()------result:" + result);
		if(result != null && result.equals(AppConstants.networkStatus)){
			callback.showNoNetwork();
		}else{
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getKandanRecommond()------onFailure()------end");
	}
}
