/*
 * Carries one program series record, filled either through setters or from a JSON object by its
 * constructor. The JSON constructor reads twelve keys and leaves the remaining fields, from
 * bitrate to updateComment, null until their setters are called. Because optString supplies an
 * empty string for a missing key, a parsed record holds empty strings rather than nulls in the
 * eleven string fields it reads, and playCounts holds 0.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * 剧集对象
 */
public class ProgramSeries extends VPBase {

	private static final long serialVersionUID = 1L;

	private String contentType;
	/**
	 * Filled from the JSON key "psId", not "id".
	 */
	private String id;
	private String name;
	private String hImg;
	private String vImg;
	private String corner;
	private String updateDate;
	private String channelName;
	private String channelLogo;
	/**
	 * Read with optLong, so a missing or non-numeric value gives 0.
	 */
	private long playCounts;
	private String grade;
	private String isEnd;
	
	/**
	 * None of the fields from here down is read by the JSON constructor.
	 */
	private String bitrate;
	private String catgItemId;
	private String cumulAttentions;
	private String descript;
	private String enName;
	private String fans;
	private String nowCount;
	private String ppvId;
	private String rcmLevel;
	private String rcmType;
	private String subCaption;
	private String totalCount;
	private String updateComment;
	
	
	public String getBitrate() {
		return bitrate;
	}

	public String getCatgItemId() {
		return catgItemId;
	}

	public String getChannelLogo() {
		return channelLogo;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCorner() {
		return corner;
	}

	public String getCumulAttentions() {
		return cumulAttentions;
	}

	public String getDescript() {
		return descript;
	}

	public String getEnName() {
		return enName;
	}

	public String getFans() {
		return fans;
	}

	public String getGrade() {
		return grade;
	}

	public String getId() {
		return id;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public String getName() {
		return name;
	}

	public String getNowCount() {
		return nowCount;
	}

	public long getPlayCounts() {
		return playCounts;
	}

	public String getPpvId() {
		return ppvId;
	}

	public String getRcmLevel() {
		return rcmLevel;
	}

	public String getRcmType() {
		return rcmType;
	}

	public String getSubCaption() {
		return subCaption;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getUpdateComment() {
		return updateComment;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String gethImg() {
		return hImg;
	}

	public String getvImg() {
		return vImg;
	}
	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public void setCatgItemId(String catgItemId) {
		this.catgItemId = catgItemId;
	}

	public void setChannelLogo(String channelLogo) {
		this.channelLogo = channelLogo;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCorner(String corner) {
		this.corner = corner;
	}

	public void setCumulAttentions(String cumulAttentions) {
		this.cumulAttentions = cumulAttentions;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNowCount(String nowCount) {
		this.nowCount = nowCount;
	}

	public void setPlayCounts(long playCounts) {
		this.playCounts = playCounts;
	}

	public void setPpvId(String ppvId) {
		this.ppvId = ppvId;
	}

	public void setRcmLevel(String rcmLevel) {
		this.rcmLevel = rcmLevel;
	}

	public void setRcmType(String rcmType) {
		this.rcmType = rcmType;
	}

	public void setSubCaption(String subCaption) {
		this.subCaption = subCaption;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setUpdateComment(String updateComment) {
		this.updateComment = updateComment;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void sethImg(String hImg) {
		this.hImg = hImg;
	}

	public void setvImg(String vImg) {
		this.vImg = vImg;
	}

	/**
	 * Leaves every field null or 0, for callers that fill the record through setters.
	 */
	public ProgramSeries() {

	}

	/**
	 * json must be non-null, since the first assignment dereferences it; for example
	 * {"psId":"7","playCounts":"12"} gives id "7", playCounts 12 (optLong parses numeric text),
	 * and name "".
	 */
	public ProgramSeries(JSONObject json) {
		this.contentType = json.optString("contentType");
		this.id = json.optString("psId");
		this.name = json.optString("name");
		this.hImg = json.optString("hImg");
		this.vImg = json.optString("vImg");
		this.corner = json.optString("corner");
		this.updateDate = json.optString("updateDate");
		this.channelName = json.optString("channelName");
		this.channelLogo = json.optString("channelLogo");
		this.playCounts = json.optLong("playCounts");
		this.grade = json.optString("grade");
		this.isEnd = json.optString("isEnd");
	}
}
