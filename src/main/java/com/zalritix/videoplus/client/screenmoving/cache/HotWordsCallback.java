/*
 * Used by getHotWords when no hot words were stored, so each outcome ends in showData or
 * showEmpty. On success it parses the response as a JSON object and shows its "word" string when
 * that string is not blank. Any failure, including the no-network case, calls showEmpty.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordsCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public HotWordsCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getHotWords()------onSuccess()------start");
		Log.d(cache.TAG, "getHotWords()------onSuccess()------result:" + result);
		// Stays "" when the text is not a JSON object, so malformed input ends in showEmpty.
		String word = "";
		try {
			JSONObject object = new JSONObject(result);
			// optString returns "" when "word" is absent, which also leads to showEmpty.
			word = object.optString("word");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!CommonUtil.isBlank(word)) {
			callback.showData(word);
		}else{
			callback.showEmpty();
		}
		Log.d(cache.TAG, "getHotWords()------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		Log.d(cache.TAG, "getHotWords()------onFailure()------start");
		Log.d(cache.TAG, "getHotWords()------onFailure()------result:" + result);
		callback.showEmpty();
		Log.d(cache.TAG, "getHotWords()------onFailure()------end");
	}

}
