/*
 * Handles the menu refresh started after stored second-level rows of one parent category were
 * already shown with showCache. On success it reads the stored rows for parentId again and passes
 * them to showData, but only if the query returns some. On failure it calls showNoNetwork only
 * when the result equals AppConstants.networkStatus. Neither path calls showEmpty, so the rows
 * shown earlier stay on screen when the refresh yields nothing.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;

import java.util.List;

import org.litepal.crud.DataSupport;

public final class CatgSecondCacheCallback implements MovingApi.ResultCallback2 {
	/**
	 * Used only for its TAG in the log lines.
	 */
	final ScreenMovingCache cache;
	final String parentId;
	final ScreenMovingCache.DataCallback callback;

	public CatgSecondCacheCallback(ScreenMovingCache screenMovingCache,
			String parentId, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.parentId = parentId;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getCatgSecondMenu()------hasCache------onSuccess()-------start");
		Log.d(cache.TAG, "getCatgSecondMenu()------hasCache------onSuccess()-------result:"
						+ result);
				// The result string is only logged. The list shown is whatever the store holds for
				// parentId once the request has finished.
				List<CatgMenuNew> listCatgMenuNew = DataSupport.where("parentCatgId = ?", parentId).find(CatgMenuNew.class);
				if (listCatgMenuNew != null && !listCatgMenuNew.isEmpty()) {
					Log.d(cache.TAG, "getCatgSecondMenu()------hasCache------onSuccess()-------newCache");
					callback.showData(listCatgMenuNew);
				}
				Log.d(cache.TAG,
						"getCatgSecondMenu()------hasCache------onSuccess()-------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG,
				"getCatgSecondMenu()------hasCache------onFailure()-------start");
		Log.d(cache.TAG,
				"getCatgSecondMenu()------hasCache------onFailure()-------result:"
						+ result);
		// Any other failure text leaves the callback untouched, so the cached rows remain visible.
		if (result.equals(AppConstants.networkStatus)) {
			callback.showNoNetwork();
		}
		Log.d(cache.TAG,
				"getCatgSecondMenu()------hasCache------onFailure()-------end");
	}
}
