package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public final class ProgramSeriesInfo {
	public String seriesName;

	public String seriesType;

	public String seriesId;

	public String seriesDesc;

	public String channelUuid;

	public String channelName;

	public String channelLogo;

	public String startTime;

	public String endTime;

	public String playPercent;

	/**
	 * JSON keys carry a "programSeries" prefix that the field names drop, e.g. "programSeriesName"
	 * goes to seriesName.
	 */
	public ProgramSeriesInfo(JSONObject jsonObject) {
		seriesName = jsonObject.optString("programSeriesName");
		seriesType = jsonObject.optString("programSeriesType");
		seriesId = jsonObject.optString("programSeriesId");
		seriesDesc = jsonObject.optString("programSeriesDesc");
		channelUuid = jsonObject.optString("channelUuid");
		channelName = jsonObject.optString("channelName");
		channelLogo = jsonObject.optString("channelLogo");
		// Times are kept as strings exactly as sent, without numeric parsing.
		startTime = jsonObject.optString("startTime");
		endTime = jsonObject.optString("endTime");
		playPercent = jsonObject.optString("playPercent");
	}
}
