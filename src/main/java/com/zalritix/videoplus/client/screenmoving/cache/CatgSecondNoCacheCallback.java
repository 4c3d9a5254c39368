/*
 * Handles the menu request made when no second-level rows were stored for a parent category, so
 * every outcome must end in a visible state. On success it reads the stored rows for parentId and
 * shows them, or calls showEmpty when the query gives null or an empty list. On failure it calls
 * showNoNetwork for the network status text. It then calls showEmpty in every case, so a network
 * failure reaches the DataCallback as two calls in that order.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;

import java.util.List;

import org.litepal.crud.DataSupport;

public final class CatgSecondNoCacheCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final String parentId;
	final ScreenMovingCache.DataCallback callback;

	public CatgSecondNoCacheCallback(ScreenMovingCache screenMovingCache,
			String parentId, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.parentId = parentId;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onSuccess()------start");
		Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onSuccess()------result:"
						+ result);
				// The rows are queried after the request completes, and the result text itself is
				// not parsed.
				List<CatgMenuNew> listCatgMenuNew = DataSupport.where("parentCatgId = ?", parentId).find(CatgMenuNew.class);
				if (listCatgMenuNew != null && !listCatgMenuNew.isEmpty()) {
					Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onSuccess()------newCache");
					callback.showData(listCatgMenuNew);
				} else {
					Log.d(cache.TAG,
							"getCatgSecondMenu()------noCache------onSuccess()------noneCache");
					callback.showEmpty();
				}
				Log.d(cache.TAG,
						"getCatgSecondMenu()------noCache------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG,
				"getCatgSecondMenu()------noCache------onFailure()------start");
		Log.d(cache.TAG,
				"getCatgSecondMenu()------noCache------onFailure()------result:"
						+ result);
		if (result.equals(AppConstants.networkStatus)) {
			Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onFailure()------noNetWork");
			callback.showNoNetwork();
		}
		// This is not in an else branch, so it also runs after showNoNetwork has been called.
		Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onFailure()------noneCache");
		callback.showEmpty();
		Log.d(cache.TAG, "getCatgSecondMenu()------noCache------onFailure()------end");
	}
}
