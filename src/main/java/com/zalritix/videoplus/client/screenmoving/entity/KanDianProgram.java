/*
 * Holds one program entry parsed from JSON: its id, name, desktop and mobile URLs, start and end
 * times, series number, small image and URL type. A uuid is stored only for "play" entries.
 * KandianContent builds one of these for each element of its "programs" array.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public class KanDianProgram extends VPBase{

	/**
	 * Kept at 1 so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;

	private String programId;

	private String programName;

	private String programUrl;

	private String programMobileUrl;

	private String startTime;

	private String endTime;

	private String seriesNum;

	private String smallimg;

	private String urlType;
	
	private String uuid;

	public KanDianProgram() {
		super();
	}

	/**
	 * Expects a non-null object; string keys that are missing become "".
	 */
	public KanDianProgram(JSONObject jsonObject) {
		super();
		this.programId = jsonObject.optString("programId");
		this.programName = jsonObject.optString("programName");
		// Both URLs default explicitly to "" and are stored separately, with no preference between
		// them.
		this.programUrl = jsonObject.optString("programUrl","");
		this.programMobileUrl = jsonObject.optString("programMobileUrl","");
		this.startTime = jsonObject.optString("startTime");
		this.endTime = jsonObject.optString("endTime");
		this.seriesNum = jsonObject.optString("seriesNum");
		this.smallimg = jsonObject.optString("smallimg");
		this.urlType = jsonObject.optString("urlType");
		// For any urlType other than exactly "play", uuid stays null rather than "", so getUuid
		// callers must handle null.
		if(urlType.equals("play")){
			this.uuid = jsonObject.optString("uuid","");
		}
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getProgramId() {
		return programId;
	}

	public String getProgramMobileUrl() {
		return programMobileUrl;
	}

	public String getProgramName() {
		return programName;
	}

	public String getProgramUrl() {
		return programUrl;
	}

	public String getSeriesNum() {
		return seriesNum;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getUrlType() {
		return urlType;
	}

	/**
	 * Returns null unless the entry's urlType was "play" or setUuid was called.
	 */
	public String getUuid() {
		return uuid;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setProgramMobileUrl(String programMobileUrl) {
		this.programMobileUrl = programMobileUrl;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setProgramUrl(String programUrl) {
		this.programUrl = programUrl;
	}

	public void setSeriesNum(String seriesNum) {
		this.seriesNum = seriesNum;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
