/*
 * Turns a MovingApi success response into SearchResult entries, appends them to the fragment's
 * mRecommendGroupList, then signals the handler with message 108. A response without a resultList
 * key is dropped without a signal. A JSON parse error only prints a stack trace, and failure only
 * logs.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaplayerFragment$35 implements MovingApi.ResultCallback2 {
    final MediaplayerFragment fragment;

    MediaplayerFragment$35(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onSuccess2(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if(json.has("resultList")) {
                JSONArray list = json.optJSONArray("resultList");
                int index;
                for(index = 0; index < list.length(); ++index) {
                    SearchResult item = new SearchResult(list.optJSONObject(index));
                    // Entries are appended to whatever the list already holds; nothing here clears
                    // it first.
                    fragment.mRecommendGroupList.add(item);
                }

                // Sent once after the loop, so the handler sees the whole batch, including an
                // empty one.
                fragment.handler.sendEmptyMessage(108);
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure2(String result) {
        Log.e(MediaplayerFragment.TAG, "error result = " + result);
    }
}
