/*
 * Builds a media entry from JSON, copying each known key only when the key is present. Because of
 * the has() checks, an absent key leaves its field null rather than the empty string optString
 * would give, so callers can tell a missing value from an empty one.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public final class MediaItem {

	public String id;
	public String name;
	public String desc;
	public String imgUrl;
	private String bitrate;
	private String action;
	private String actionUrl;
	private String grade;
	private String playCounts;
	private String ppvId;
	public String searchType;
	public String hlContent;
	public String hlPosition;
	private String extInfo;
	public String verticalPosterAddr;

	/**
	 * Leaves every field null.
	 */
	public MediaItem() {

	}

	/**
	 * Example: {"id":"7"} sets id to "7" and leaves name, imgUrl and every other field null, while
	 * {"name":""} sets name to the empty string.
	 */
	public MediaItem(JSONObject json) {
		if (json.has("id")) {
			id = json.optString("id");
		}
		if (json.has("name")) {
			name = json.optString("name");
		}
		if (json.has("desc")) {
			desc = json.optString("desc");
		}
		if (json.has("imgUrl")) {
			imgUrl = json.optString("imgUrl");
		}
		if (json.has("bitrate")) {
			bitrate = json.optString("bitrate");
		}
		if (json.has("action")) {
			action = json.optString("action");
		}
		if (json.has("actionUrl")) {
			actionUrl = json.optString("actionUrl");
		}
		if (json.has("grade")) {
			grade = json.optString("grade");
		}
		if (json.has("playCounts")) {
			playCounts = json.optString("playCounts");
		}
		if (json.has("ppvId")) {
			ppvId = json.optString("ppvId");
		}
		if (json.has("searchType")) {
			searchType = json.optString("searchType");
		}
		if (json.has("hlContent")) {
			hlContent = json.optString("hlContent");
		}
		if (json.has("hlPosition")) {
			hlPosition = json.optString("hlPosition");
		}
		if (json.has("extInfo")) {
			extInfo = json.optString("extInfo");
		}
		if (json.has("verticalPosterAddr")) {
			verticalPosterAddr = json.optString("verticalPosterAddr");
		}
	}
}
