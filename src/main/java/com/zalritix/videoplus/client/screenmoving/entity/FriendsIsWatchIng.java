/*
 * Records a friend's latest viewing activity from one JSON object: the friend's uid, the last
 * program, the watched object, the business and play types, a start and end time, and the device
 * type. Getters and setters expose each field; id is set only through its setter.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public class FriendsIsWatchIng extends VPBase {

	/**
	 * Kept at 1 so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;

	private long friend_uid;

	private String lastProgramName;

	private String lastProgramId;

	private String objectId;

	private String objectName;

	private String businessType, playType;

	/**
	 * Boxed Longs: the JSON constructor always stores a value, 0 when a key is absent, but the
	 * no-arg constructor leaves both null and their getters return null.
	 */
	private Long endTime, startTime;
	private String deviceType;

	public FriendsIsWatchIng() {
		super();
	}

	/**
	 * Expects a non-null object; any string key that is missing becomes "".
	 */
	public FriendsIsWatchIng(JSONObject jsonObject) {
		super();
		// optLong keeps the full uid range; friend_uid is 0 when absent.
		this.friend_uid = jsonObject.optLong("uid");
		this.lastProgramName = jsonObject.optString("lastProgramName");
		this.lastProgramId = jsonObject.optString("lastProgramId");

		this.objectId = jsonObject.optString("objectId");
		this.objectName = jsonObject.optString("objectName");
		this.businessType = jsonObject.optString("businessType");
		this.playType = jsonObject.optString("playType");

		this.endTime = jsonObject.optLong("endTime");
		this.startTime = jsonObject.optLong("startTime");
		this.deviceType = jsonObject.optString("deviceType");

	}

	public String getBusinessType() {
		return businessType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * May return null on an instance built with the no-arg constructor, so unboxing it into a long
	 * would throw.
	 */
	public Long getEndTime() {
		return endTime;
	}

	public long getFriend_uid() {
		return friend_uid;
	}

	public int getId() {
		return id;
	}

	public String getLastProgramId() {
		return lastProgramId;
	}

	public String getLastProgramName() {
		return lastProgramName;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getPlayType() {
		return playType;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setFriend_uid(long friend_uid) {
		this.friend_uid = friend_uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastProgramId(String lastProgramId) {
		this.lastProgramId = lastProgramId;
	}

	public void setLastProgramName(String lastProgramName) {
		this.lastProgramName = lastProgramName;
	}

	/**
	 * Writes objectId, the same field that getObjectId returns.
	 */
	public void setObiectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
}
