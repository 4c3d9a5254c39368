/*
 * Reports one category's program list from the shared channelPrograms map of the cache once a
 * request ends. On success it shows the list held under catgId if the key maps to a non-null
 * value, and otherwise calls showEmpty. On failure it calls showNoNetwork for the network status
 * text. Then, in every case, it drops the catgId entry and calls showEmpty, so a later lookup of
 * that category finds nothing in the map.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;

public final class ChannelProgramCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	/**
	 * Key into cache.channelPrograms, and the only entry this callback reads or removes.
	 */
	final String catgId;
	final ScreenMovingCache.DataCallback callback;

	public ChannelProgramCallback(ScreenMovingCache screenMovingCache, String catgId,
			ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.catgId = catgId;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onSuccess------start");
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onSuccess------result"
						+ result);
		// Both checks are needed: a key mapped to null goes to showEmpty. A key mapped to an empty
		// list still passes and reaches showData.
		if (cache.channelPrograms
				.containsKey(catgId)
				&& cache.channelPrograms.get(catgId) != null) {
			Log.d(cache.TAG,
					"getChannelProgramInfo()------getChannelProgram()------onSuccess------newCache");
			callback.showData(cache.channelPrograms.get(catgId));
		} else {
			Log.d(cache.TAG,
					"getChannelProgramInfo()------getChannelProgram()------onSuccess------noneCache");
			callback.showEmpty();
		}
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onSuccess------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onFailure------start");
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onFailure------result"
						+ result);
		if (result.equals(AppConstants.networkStatus)) {
			Log.d(cache.TAG,
					"getChannelProgramInfo()------getChannelProgram()------onFailure------noNetWork");
			callback.showNoNetwork();
		}
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onFailure------noneCache");
		// The removal runs for any failure text, not only the network case.
		if (cache.channelPrograms
				.containsKey(catgId)) {
			cache.channelPrograms.remove(catgId);
		}
		callback.showEmpty();
		Log.d(cache.TAG,
				"getChannelProgramInfo()------getChannelProgram()------onFailure------end");
	}

}
