/*
 * Has the same success path as PersonalCacheCallback and is used when no personal programs were
 * cached. Its failure path differs. After an optional showNoNetwork it always calls showEmpty, so
 * the screen leaves its loading state even when the cause is the network.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;

import java.util.List;

public final class PersonalNoCacheCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public PersonalNoCacheCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onSuccess()------start");
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onSuccess()------result:" + result);
		// This is the shared singleton list. The cache field serves only for TAG.
		List<PersonProgram> personPrograms = ScreenMovingCache.getInstance().personalPrograms;
		if (personPrograms != null && !personPrograms.isEmpty()) {
			Log.d(cache.TAG, "getPersonalPrograms()------noCache()------onSuccess()------new datas");
			callback.showData(ScreenMovingCache.getInstance().personalPrograms);
		}else{
			Log.d(cache.TAG, "getPersonalPrograms()------noCache()------onSuccess()------empty_data");
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onFailure()------start");
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onFailure()------result:" + result);
		// equals is called on result directly, so this path expects a non-null failure text.
		if(result.equals(AppConstants.networkStatus)){
			callback.showNoNetwork();
		}
		// Runs after showNoNetwork as well, so a network failure gives two calls in that order.
		callback.showEmpty();
		Log.d(cache.TAG, "getPersonalPrograms()------noCache------onFailure()------end");
	}

}
