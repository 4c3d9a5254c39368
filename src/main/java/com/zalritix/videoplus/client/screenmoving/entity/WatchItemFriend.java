/*
 * Holds the same programme fields as WatchItem and parses the same two JSON shapes, a grouped hour
 * record or a flat programme. As a separate LitePal class, its rows are kept apart from
 * WatchItem's. Parsing reads every field either from the first element of "programs" or from the
 * top-level object, logs any exception and keeps whatever was filled before it. uid and isPersonal
 * are left to their setters.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.util.Log;

import org.json.JSONObject;

/**
 * Inherits persistence and Serializable from VPBase; the private serialVersionUID below hides the
 * base constant, which has the same value.
 */
public class WatchItemFriend extends VPBase{
	
	private static final long serialVersionUID = 1L;

	private int id;
	
	private String uid;
	private String hour;		//		节目时间
	/**
	 * A field default of 0 equals the optInt fallback, so an absent key leaves the same value as
	 * the no-argument constructor.
	 */
	private int playStatus = 0;//播放状态
	private String userIds;     //订阅人Uid
	private String nickNames;     //对应订阅人的昵称
	private int isPersonal = 0;     //是否是个人订阅
	private String programSeriesId;    //节目剧集Id
	private String programSeriesName;    //节目剧集标题
	private String programSeriesDesc;    //节目剧集简介
	private String categoryId;    //节目类目ID
	private String setNumber;    //节目设置号
	private String chennelUuid;    //频道编号
	private long startTime;    //节目开始时间
	private long endTime;    //节目结束时间    
	private String posterAddr;    //节目图标地址
	private String leadingRole;    //主演
	private String director;    //导演
	private String reason;//推荐理由
	private String contentType;//内容类型
	private String friendIds;//推荐订阅人的Uid
	private int isLike = 0;//是否喜欢
	
	
	/**
	 * Leaves every field at its declared default: nulls for strings, and 0 for the numbers,
	 * including playStatus, isPersonal and isLike.
	 */
	public WatchItemFriend(){
		
	}	
	public WatchItemFriend(JSONObject json) {
		
		try {
			// The presence of the "hour" key selects the grouped shape; only the group's first
			// programme is read and the rest are ignored.
			if (json.has("hour")) {
				hour = json.optString("hour");
				// 按小时分组的数据取第一个节目
				JSONObject json_obj = json.optJSONArray("programs").getJSONObject(0);
				

				// If "programs" is missing, the preceding line throws a NullPointerException, and
				// if it is empty, a JSONException; the catch then leaves every field except hour
				// at its default.
				playStatus = json_obj.optInt("playStatus", 0);//播放状态
				userIds = json_obj.optString("userIds");     //订阅人Uid
				nickNames = json_obj.optString("nickNames");     //对应订阅人的昵称
				programSeriesId = json_obj.optString("programSeriesId");    //节目剧集Id
				programSeriesName = json_obj.optString("programSeriesName");    //节目剧集标题
				programSeriesDesc = json_obj.optString("programSeriesDesc");    //节目剧集简介
				categoryId = json_obj.optString("categoryId");    //节目类目ID
				setNumber = json_obj.optString("setNumber");    //节目设置号
				chennelUuid = json_obj.optString("chennelUuid");    //频道编号
				// optLong returns 0 for an absent or non-numeric value, so a missing time reads as
				// 0.
				startTime = json_obj.optLong("startTime");    //节目开始时间
				endTime = json_obj.optLong("endTime");    //节目结束时间    
				posterAddr = json_obj.optString("posterAddr");    //节目图标地址
				leadingRole = json_obj.optString("leadingRole");    //主演
				director = json_obj.optString("director");    //导演
				reason = json_obj.optString("reason");//推荐理由
			    // Only contentType has a non-empty fallback: an absent key yields "watchtv" rather
			    // than "".
			    contentType = json_obj.optString("contentType", "watchtv");
				friendIds = json_obj.optString("friendIds");//推荐订阅人的Uid
				isLike = json_obj.optInt("isLike", 0);//是否喜欢
			}else {
				// Reached only when "hour" is absent, so this always stores the "" fallback, and
				// flat records report an empty hour.
				hour = json.optString("hour","");
				

				// Mirrors the grouped branch key for key but reads from the top-level object, so a
				// change to one branch must be repeated in the other.
				playStatus = json.optInt("playStatus", 0);//播放状态
				userIds = json.optString("userIds");     //订阅人Uid
				nickNames = json.optString("nickNames");     //对应订阅人的昵称
				programSeriesId = json.optString("programSeriesId");    //节目剧集Id
				programSeriesName = json.optString("programSeriesName");    //节目剧集标题
				programSeriesDesc = json.optString("programSeriesDesc");    //节目剧集简介
				categoryId = json.optString("categoryId");    //节目类目ID
				setNumber = json.optString("setNumber");    //节目设置号
				chennelUuid = json.optString("chennelUuid");    //频道编号
				startTime = json.optLong("startTime");    //节目开始时间
				endTime = json.optLong("endTime");    //节目结束时间    
				posterAddr = json.optString("posterAddr");    //节目图标地址
				leadingRole = json.optString("leadingRole");    //主演
				director = json.optString("director");    //导演
				reason = json.optString("reason");//推荐理由
			    contentType = json.optString("contentType","watchtv");//内容类型
				friendIds = json.optString("friendIds");//推荐订阅人的Uid
				isLike = json.optInt("isLike", 0);//是否喜欢
			}
				
		} catch (Exception e) {
			// Uses the same "WatchlistItem" tag as WatchItem; the concatenation makes a null
			// message print as "null", and the exception is not rethrown.
			Log.e("WatchlistItem", "" + e.getLocalizedMessage());
		}
		
	}
	public String getCategoryId() {
		return categoryId;
	}
	
	public String getChennelUuid() {
		return chennelUuid;
	}
	
	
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
	/**
	 * Returns "" for flat records and the group's value for grouped ones; it is null only when
	 * parsing failed before the first assignment, for example when json is null.
	 */
	public String getHour() {
		return hour;
	}
	public int getId() {
		return id;
	}
	public int getIsLike() {
		return isLike;
	}
	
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
