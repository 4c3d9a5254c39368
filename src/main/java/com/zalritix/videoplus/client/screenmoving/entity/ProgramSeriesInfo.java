/*
 * Maps a program series JSON object, including channel and schedule details, to public string
 * fields; each missing key becomes an empty string.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public final class ProgramSeriesInfo {
	public String programName;

	public String seriesType;

	public String programSetId;

	public String description;

	public String channelUuid;

	public String channelName;

	public String channelLogoUrl;

	public String startTime;

	public String endTime;

	/**
	 * Kept as the raw string from the JSON, as are startTime and endTime; nothing here parses them
	 * into numbers.
	 */
	public String playPercent;

	/**
	 * JSON keys carry a "programSeries" prefix that the field names drop, e.g. "programSeriesName"
	 * goes to programName.
	 */
	public ProgramSeriesInfo(JSONObject jsonObject) {
		programName = jsonObject.optString("programSeriesName");
		seriesType = jsonObject.optString("programSeriesType");
		programSetId = jsonObject.optString("programSeriesId");
		description = jsonObject.optString("programSeriesDesc");
		channelUuid = jsonObject.optString("channelUuid");
		channelName = jsonObject.optString("channelName");
		// Read from key "channelLogo", which lacks the Url suffix of the field.
		channelLogoUrl = jsonObject.optString("channelLogo");
		startTime = jsonObject.optString("startTime");
		endTime = jsonObject.optString("endTime");
		playPercent = jsonObject.optString("playPercent");
	}
}
