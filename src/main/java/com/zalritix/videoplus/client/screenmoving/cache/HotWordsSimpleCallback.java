/*
 * Used by getHotWords after the stored hot words were already shown with showCache. It parses the
 * response the same way as HotWordsCallback. It calls showData only for a non-blank "word" and
 * otherwise stays silent. A failure is only logged, so the cached words stay on screen.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordsSimpleCallback implements MovingApi.ResultCallback2 {
	final ScreenMovingCache cache;
	final ScreenMovingCache.DataCallback callback;

	public HotWordsSimpleCallback(ScreenMovingCache screenMovingCache, ScreenMovingCache.DataCallback callback) {
		cache = screenMovingCache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess2(String result) {
		Log.d(cache.TAG, "getHotWords()------onSuccess()------start");
		Log.d(cache.TAG, "getHotWords()------onSuccess()------result:" + result);
		String word = "";
		try {
			JSONObject object = new JSONObject(result);
			word = object.optString("word");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, {"word":""} or text that is not JSON leaves word blank, and no DataCallback
		// method is called.
		if (!CommonUtil.isBlank(word)) {
			callback.showData(word);
		}
		Log.d(cache.TAG, "getHotWords()------onSuccess()------end");
	}

	@Override
	public final void onFailure2(String result) {
		// No DataCallback call happens here, including for the network status text getHotWords
		// passes when offline.
		Log.d(cache.TAG, "getHotWords()------onFailure()------start");
		Log.d(cache.TAG, "getHotWords()------onFailure()------result:" + result);
		Log.d(cache.TAG, "getHotWords()------onFailure()------end");
	}

}
