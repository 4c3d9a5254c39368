/*
 * Maps one JSON content entry to public string fields and nests its "contentInfo" object as a
 * ProgramSeriesInfo; missing string keys become empty strings through optString.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public final class ContentItem {
	public String contentId;

	public String contentType;

	public String isLive;

	public ProgramSeriesInfo contentInfo;

	public ContentItem(JSONObject jsonObject) {
		contentId = jsonObject.optString("contentId");
		contentType = jsonObject.optString("contentType");
		isLive = jsonObject.optString("isLive");
		contentInfo = new ProgramSeriesInfo(jsonObject.optJSONObject("contentInfo"));
	}
}
