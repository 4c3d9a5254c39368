/*
 * Represents one watched or recommended program built from either of two JSON shapes, exposing
 * every field through getters and setters. The JSON constructor reads the same keys either from
 * the object itself or from the first entry of its "programs" array, chosen by whether an "hour"
 * key exists. id, uid and isPersonal are never read from JSON and get values only through their
 * setters. Parsing exceptions are logged and swallowed rather than passed to the caller.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchItemRecommond extends VPBase{
	
	private static final long serialVersionUID = 1L;
	private int id;
	private String uid;
	private String userIds;
	private String nickNames;
	private String hour;
	private int playStatus;
	private String programSeriesId;
	private String programSeriesName;
	private String programSeriesDesc;
	private String categoryId;
	private String setNumber;
	/**
	 * Spelled as in the JSON key "chennelUuid", which both branches read.
	 */
	private String chennelUuid;
	/**
	 * Filled by optLong, so a missing or non-numeric value gives 0; the same holds for endTime.
	 */
	private long startTime;
	private long endTime;
	private String posterAddr;
	private int isPersonal;
	private String leadingRole;
	private String director;
	private String reason;
	private String contentType;
	private String friendIds;
	private int isLike;
	
	/**
	 * Leaves strings null and numbers 0; contentType gets no "watchtv" default here.
	 */
	public WatchItemRecommond(){
		
	}
	
	/**
	 * Example grouped input {"hour":"20","programs":[{"programSeriesName":"A"},{...}]} sets hour
	 * to "20" and programSeriesName to "A" from the first program only; later entries are ignored.
	 * A flat object without "hour" is read directly instead.
	 */
	public WatchItemRecommond(JSONObject json) {
		try {
			if(json.has("hour")){// grouped by hour: the item is the first entry of "programs"
				hour = json.optString("hour");
				JSONArray array = json.optJSONArray("programs");
				// If "programs" is missing the array is null and this call throws
				// NullPointerException; if it is empty getJSONObject throws JSONException. Either
				// is caught below, leaving hour set and all other fields at null or 0.
				JSONObject jsonP = array.getJSONObject(0);

				playStatus = jsonP.optInt("playStatus", 0);
				userIds = jsonP.optString("userIds");
				nickNames = jsonP.optString("nickNames");
				programSeriesId = jsonP.optString("programSeriesId");
				programSeriesName = jsonP.optString("programSeriesName");
				programSeriesDesc = jsonP.optString("programSeriesDesc");
				categoryId = jsonP.optString("categoryId");
				setNumber = jsonP.optString("setNumber");
				chennelUuid = jsonP.optString("chennelUuid");
				startTime = jsonP.optLong("startTime");
				endTime = jsonP.optLong("endTime");

				posterAddr = jsonP.optString("posterAddr");
				leadingRole = jsonP.optString("leadingRole");
				director = jsonP.optString("director");
				reason = jsonP.optString("reason");
				// A missing contentType defaults to "watchtv", in both branches.
				contentType = jsonP.optString("contentType", "watchtv");
				friendIds = jsonP.optString("friendIds");
				isLike = jsonP.optInt("isLike", 0);
			}else{
				// This branch runs only when "hour" is absent, so hour always ends up as the empty
				// string here.
				hour = json.optString("hour", "");
				playStatus = json.optInt("playStatus", 0);
				userIds = json.optString("userIds");
				nickNames = json.optString("nickNames");
				programSeriesId = json.optString("programSeriesId");
				programSeriesName = json.optString("programSeriesName");
				programSeriesDesc = json.optString("programSeriesDesc");
				categoryId = json.optString("categoryId");
				setNumber = json.optString("setNumber");
				chennelUuid = json.optString("chennelUuid");
				startTime = json.optLong("startTime");
				endTime = json.optLong("endTime");

				posterAddr = json.optString("posterAddr");
				leadingRole = json.optString("leadingRole");
				director = json.optString("director");
				reason = json.optString("reason");
				contentType = json.optString("contentType", "watchtv");
				friendIds = json.optString("friendIds");
				isLike = json.optInt("isLike", 0);
			}
			
		} catch (Exception e) {
			// The log tag differs from the class name; fields assigned before the failure keep
			// their values.
			Log.e("WatchlistItem",""+e.getLocalizedMessage());
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getChennelUuid() {
		return chennelUuid;
	}

	/**
	 * Returns "watchtv" for JSON input without that key, but null for an object made by the
	 * no-argument constructor.
	 */
	public String getContentType() {
		return contentType;
	}

	public String getDirector() {
		return director;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getFriendIds() {
		return friendIds;
	}

	public String getHour() {
		return hour;
	}

	/**
	 * Returns 0 unless setId was called, since the JSON constructor never assigns id.
	 */
	public int getId() {
		return id;
	}

	public int getIsLike() {
		return isLike;
	}

	/**
	 * Likewise 0 until setIsPersonal, as isPersonal is not read from JSON.
	 */
	public int getIsPersonal() {
		return isPersonal;
	}

	public String getLeadingRole() {
		return leadingRole;
	}

	public String getNickNames() {
		return nickNames;
	}

	public int getPlayStatus() {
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

	/**
	 * Null until setUid; uid is not a JSON key read by the constructor.
	 */
	public String getUid() {
		return uid;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChennelUuid(String chennelUuid) {
		this.chennelUuid = chennelUuid;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFriendIds(String friendIds) {
		this.friendIds = friendIds;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public void setIsPersonal(int isPersonal) {
		this.isPersonal = isPersonal;
	}

	public void setLeadingRole(String leadingRole) {
		this.leadingRole = leadingRole;
	}

	public void setNickNames(String nickNames) {
		this.nickNames = nickNames;
	}

	public void setPlayStatus(int playStatus) {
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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
	
}
