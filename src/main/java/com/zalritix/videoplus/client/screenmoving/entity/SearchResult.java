/*
 * Parses one search result from JSON: top-level strings are copied with optString, and each
 * element of the "content" array becomes a ContentItem in array order.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchResult {
	public String resultId;

	public String resultType;

	public String verticalPosterAddr;

	public String posterAddr;

	public String reason;

	/**
	 * Initialised at declaration so it is never null, only empty when no content array is present.
	 */
	public List<ContentItem> contents = new ArrayList<ContentItem>();

	public SearchResult(JSONObject jsonObject) {
		resultId = jsonObject.optString("resultId");
		resultType = jsonObject.optString("resultType");
		posterAddr = jsonObject.optString("posterAddr");
		verticalPosterAddr = jsonObject.optString("verticalPosterAddr");
		reason = jsonObject.optString("reason");

		// The array key is "content" (singular); if it is absent jsonArray is null and contents
		// stays empty.
		JSONArray jsonArray = jsonObject.optJSONArray("content");
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			// Each ContentItem in turn builds a ProgramSeriesInfo from the element's
			// "contentInfo".
			ContentItem contentItem = new ContentItem(json);
			contents.add(contentItem);
		}
	}
}
