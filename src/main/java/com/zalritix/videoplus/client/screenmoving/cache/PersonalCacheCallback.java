/*
 * Finishes the personal-program request that starts after cached programs were shown. On success
 * it reads personalPrograms through the singleton rather than through the cache field. It shows
 * the list if it has entries and calls showEmpty if it is null or empty. On failure it only calls
 * showNoNetwork for the network status text, and other failures leave the cached list on screen.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;

import java.util.List;

public final class PersonalCacheCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public PersonalCacheCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onSuccess()------start");
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onSuccess()------result:" + result);
		// Read after the request ends, so it sees whatever the shared list holds at that moment.
		// The result text is only logged.
		List<PersonProgram> personPrograms = ScreenMovingCache.getInstance().personalPrograms;
		if (personPrograms != null && !personPrograms.isEmpty()) {
			Log.d(cache.TAG, "getPersonalPrograms()------hasCache()------onSuccess()------new datas");
			// The volatile field is read again here rather than reusing the local, so a list
			// assigned in between would be the one shown.
			callback.showData(ScreenMovingCache.getInstance().personalPrograms);
		}else{
			Log.d(cache.TAG, "getPersonalPrograms()------hasCache()------onSuccess()------empty_data");
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onFailure()------start");
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onFailure()------result:" + result);
		// An empty list after a successful refresh still calls showEmpty above, replacing the
		// shown cache.
		if(result.equals(AppConstants.networkStatus)){
			callback.showNoNetwork();
		}
		Log.d(cache.TAG, "getPersonalPrograms()------hasCache------onFailure()------end");
	}

}
