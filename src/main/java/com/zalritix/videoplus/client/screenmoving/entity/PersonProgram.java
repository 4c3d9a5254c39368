/*
 * Describes a program entry tied to a channel and a program series, built either empty or from a
 * JSON object. The JSON constructor copies a key through its setter only when the object has it,
 * so absent keys leave fields at their defaults: null for strings and 0 for the two long times. A
 * null JSON object gives an instance with every field at its default. The hour and id fields are
 * never filled from JSON and change only through their setters.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public class PersonProgram extends VPBase {

	private static final long serialVersionUID = 1L;

	private String channelUuid;

	private String channelName;

	private String channelLogo;

	/**
	 * Read from JSON with optLong, so a value that cannot be read as a number, such as "abc", is
	 * stored as 0.
	 */
	private long startTime;

	private long endTime;

	private String posterAddr;

	private String programSeriesId;

	private String programSeriesName;

	private String programSeriesDesc;
	
	/**
	 * Kept as a single string exactly as the JSON holds it; nothing here splits it into separate
	 * ids.
	 */
	private String userIds;

	private String categoryId;

	private String setNumber;

	private String hour;

	private int id;

	private String reason;
	
	/**
	 * playStatus and isTodayUpdate are stored as plain strings; no allowed values are checked
	 * here.
	 */
	private String playStatus;
	
	private String isTodayUpdate;
	
	public PersonProgram() {

	}

	public PersonProgram(JSONObject prioJson) {
		// Guarding null lets callers pass the result of optJSONObject directly; a missing object
		// simply yields an empty instance.
		if (null != prioJson) {
			// The has check keeps a field's prior value, its default here, when the key is absent,
			// instead of overwriting it with the empty string optString would return.
			if (prioJson.has("userIds") == true) {
				this.setUserIds(prioJson.optString("userIds"));
			}
			if (prioJson.has("programSeriesId") == true) {
				this.setProgramSeriesId(prioJson.optString("programSeriesId"));
			}

			if (prioJson.has("programSeriesName") == true) {
				this.setProgramSeriesName(prioJson.optString("programSeriesName"));
			}

			if (prioJson.has("programSeriesDesc") == true) {
				this.setProgramSeriesDesc(prioJson.optString("programSeriesDesc"));
			}

			if (prioJson.has("categoryId") == true) {
				this.setCategoryId(prioJson.optString("categoryId"));
			}

			if (prioJson.has("setNumber") == true) {
				this.setSetNumber(prioJson.optString("setNumber"));
			}

			if (prioJson.has("channelUuid") == true) {
				this.setChannelUuid(prioJson.optString("channelUuid"));
			}

			if (prioJson.has("channelLogo") == true) {
				this.setChannelLogo(prioJson.optString("channelLogo"));
			}

			if (prioJson.has("channelName") == true) {
				this.setChannelName(prioJson.optString("channelName"));
			}

			// Times are read as longs. A startTime of "1500" given as a string is still parsed to
			// 1500 by optLong, while a missing key leaves 0.
			if (prioJson.has("startTime") == true) {
				this.setStartTime(prioJson.optLong("startTime"));
			}

			if (prioJson.has("endTime") == true) {
				this.setEndTime(prioJson.optLong("endTime"));
			}

			if (prioJson.has("posterAddr") == true) {
				this.setPosterAddr(prioJson.optString("posterAddr"));
			}
			
			if (prioJson.has("reason") == true) {
				this.setReason(prioJson.optString("reason"));
			}
			
			if (prioJson.has("playStatus") == true) {
				this.setPlayStatus(prioJson.optString("playStatus"));
			}
			
			if (prioJson.has("isTodayUpdate") == true) {
				this.setIsTodayUpdate(prioJson.optString("isTodayUpdate"));
			}
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getChannelLogo() {
		return channelLogo;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelUuid() {
		return channelUuid;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getHour() {
		return hour;
	}

	public int getId() {
		return id;
	}

	public String getIsTodayUpdate() {
		return isTodayUpdate;
	}

	public String getPlayStatus() {
		return playStatus;
	}

	public String getPosterAddr() {
		return posterAddr;
	}

	public String getProgramSeriesDesc() {
		return programSeriesDesc;
	}

	public String getProgramSeriesId() {
		return programSeriesId;
	}

	public String getProgramSeriesName() {
		return programSeriesName;
	}

	public String getReason() {
		return reason;
	}

	public String getSetNumber() {
		return setNumber;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChannelLogo(String channelLogo) {
		this.channelLogo = channelLogo;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelUuid(String channelUuid) {
		this.channelUuid = channelUuid;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsTodayUpdate(String isTodayUpdate) {
		this.isTodayUpdate = isTodayUpdate;
	}

	public void setPlayStatus(String playStatus) {
		this.playStatus = playStatus;
	}

	public void setPosterAddr(String posterAddr) {
		this.posterAddr = posterAddr;
	}

	public void setProgramSeriesDesc(String programSeriesDesc) {
		this.programSeriesDesc = programSeriesDesc;
	}

	public void setProgramSeriesId(String programSeriesId) {
		this.programSeriesId = programSeriesId;
	}

	public void setProgramSeriesName(String programSeriesName) {
		this.programSeriesName = programSeriesName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSetNumber(String setNumber) {
		this.setNumber = setNumber;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

}
