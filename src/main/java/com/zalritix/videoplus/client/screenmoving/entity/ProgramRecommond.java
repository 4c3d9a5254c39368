/*
 * Builds one recommendation record from a JSON object and exposes its fields through plain getters
 * and setters. The JSON constructor copies top-level keys only when they are present, then walks
 * the "content" array. The first entry fills contentId, contentType, contentInfo and the series or
 * channel fields, and each later entry fills the matching fields ending in 2, so with three
 * entries the third overwrites the second. Which keys are read from an entry's contentInfo object
 * depends on its contentType, compared case-insensitively against vod, watchtv and live. An
 * exception stops parsing and is printed, keeping whatever was assigned before it.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramRecommond extends VPBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Never read from JSON, so it stays 0 unless setId is called.
	 */
	private int id;
	/**
	 * setNumber and setNumber2 are not filled by the JSON constructor; only their setters change
	 * them.
	 */
	private String setNumber;
	private String setNumber2;
	private String resultId;
	private String resultType;
	private long systemTime;
	private long liveDelayTime;
	private String posterAddr;// 图片地址
	private String verticalPosterAddr;// 图片地址
	private String reason;
	private String hour;// 小时
	/**
	 * Raw text of the "content" value as optString returns it, kept alongside the parsed entry
	 * fields below.
	 */
	private String content;

	/**
	 * Fields without a suffix describe the first usable entry of the content array; the matching
	 * fields ending in 2 describe the last of the later entries.
	 */
	private String contentId;
	private String contentType;
	/**
	 * Holds the entry's contentInfo as text (the JSON object's string form), not the parsed
	 * object.
	 */
	private String contentInfo;

	/**
	 * 剧集id
	 */
	private String programSeriesId;
	/**
	 * 剧集名称
	 */
	private String programSeriesName;
	/**
	 * 剧集描述
	 */
	private String programSeriesDesc;
	/**
	 * 剧集类型
	 */
	private String programSeriesType;
	/**
	 * categoryId is read only for watchtv entries; channelLogo and channelName are read for both
	 * watchtv and live.
	 */
	private String categoryId;
	private String channelLogo;
	private String channelName;
	/**回看开始时间**/
	private long startTime;
	/**结束时间**/
	private long endTime;
	/**
	 * 直播频道Uuid
	 */
	private String channelUuid;
	private String userId;// 用户ID

	/**
	 * Same layout as the primary content fields, filled from entries after the first; contentType2
	 * is cleared to an empty string when that entry's type is not vod, watchtv or live.
	 */
	private String contentId2;
	private String contentType2;
	private String contentInfo2;

	/**
	 * 剧集id
	 */
	private String programSeriesId2;
	/**
	 * 剧集名称
	 */
	private String programSeriesName2;
	/**
	 * 剧集描述
	 */
	private String programSeriesDesc2;

	/**
	 * 剧集类型
	 */
	private String programSeriesType2;

	private String categoryId2;
	private String channelLogo2;
	private String channelName2;
	/**回看开始时间**/
	private long startTime2;
	/**结束时间**/
	private long endTime2;
	/**
	 * 直播频道Uuid
	 */
	private String channelUuid2;
	/**
	 * Leaves every field at its Java default, for callers that fill the record through setters.
	 */
	public ProgramRecommond() {

	}

	/**
	 * A null json yields the same empty record as the no-argument constructor.
	 */
	public ProgramRecommond(JSONObject json) {
		if (json != null) {
			try {
				// Each top-level key is copied only when present, so a missing key leaves the
				// field null instead of the empty string optString would return.
				if (json.has("resultId")) {
					setResultId(json.optString("resultId"));
				}
				if (json.has("resultType")) {
					setResultType(json.optString("resultType"));
				}
				if (json.has("posterAddr")) {
					setPosterAddr(json.optString("posterAddr"));
				}
				if (json.has("verticalPosterAddr")) {
					setVerticalPosterAddr(json.optString("verticalPosterAddr"));
				}
				if (json.has("reason")) {
					setReason(json.optString("reason"));
				}
				if (json.has("hour")) {
					setHour(json.optString("hour"));
				}
				if (json.has("userId")) {
					setUserId(json.optString("userId"));
				}
				// optLong gives 0 for a value that cannot be read as a number.
				if (json.has("systemTime")) {
					setSystemTime(json.optLong("systemTime"));
				}
				if (json.has("liveDelayTime")) {
					setLiveDelayTime(json.optLong("liveDelayTime"));
				}
				// The same key is read twice: once as text for the content field, then as an
				// array; if the value is not an array, optJSONArray returns null and no entry is
				// parsed.
				if (json.has("content")) {
					setContent(json.optString("content"));
					JSONArray content = json.optJSONArray("content");
					// An empty array still sets content but leaves every entry field null.
					if (content != null && content.length() > 0) {
						for(int i=0;i<content.length();i++){
							JSONObject obj = content.optJSONObject(i);
							// the first entry fills the primary fields, later ones the "2" fields
							if(CommonUtil.isBlank(contentId)){
								contentId = obj.optString("contentId");
								contentType = obj.optString("contentType");
								contentInfo = obj.optString("contentInfo");
								// This local JSONObject shadows the String field of the same name;
								// the field already received the text form on the line before.
								JSONObject contentInfo = obj.optJSONObject("contentInfo");
								// vod entries supply only the series id and name; a contentType of
								// "VOD" also matches because the comparison ignores case.
								if (contentType.equalsIgnoreCase("vod")) {// 点播
									if (contentInfo.has("programSeriesId")) {
										programSeriesId = contentInfo.optString("programSeriesId");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName = contentInfo.optString("programSeriesName");
									}

								} else if (contentType.equalsIgnoreCase("watchtv")) {// tvod
									if (contentInfo.has("programSeriesId")) {
										programSeriesId = contentInfo.optString("programSeriesId");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName = contentInfo.optString("programSeriesName");
									}
									if (contentInfo.has("programSeriesDesc")) {
										programSeriesDesc = contentInfo.optString("programSeriesDesc");
									}
									if (contentInfo.has("programSeriesType")) {
										programSeriesType = contentInfo.optString("programSeriesType");
									}
									if (contentInfo.has("categoryId")) {
										categoryId = contentInfo.optString("categoryId");
									}
									if (contentInfo.has("channelLogo")) {
										channelLogo = contentInfo.optString("channelLogo");
									}
									if (contentInfo.has("channelName")) {
										channelName = contentInfo.optString("channelName");
									}
									if (contentInfo.has("startTime")) {
										startTime = contentInfo.optLong("startTime");
									}
									if (contentInfo.has("endTime")) {
										endTime = contentInfo.optLong("endTime");
									}
								} else if (contentType.equalsIgnoreCase("live")) {// 直播
									if (contentInfo.has("channelUuid")) {
										channelUuid = contentInfo.optString("channelUuid");
									}
									if (contentInfo.has("channelLogo")) {
										channelLogo = contentInfo.optString("channelLogo");
									}
									if (contentInfo.has("channelName")) {
										channelName = contentInfo.optString("channelName");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName = contentInfo.optString("programSeriesName");
									}
									if (contentInfo.has("programSeriesDesc")) {
										programSeriesDesc = contentInfo.optString("programSeriesDesc");
									}
									if (contentInfo.has("programSeriesType")) {
										programSeriesType = contentInfo.optString("programSeriesType");
									}
									if (contentInfo.has("startTime")) {
										startTime = contentInfo.optLong("startTime");
									}
									if (contentInfo.has("endTime")) {
										endTime = contentInfo.optLong("endTime");
									}
								}
							}else{
								// Every entry after the primary one lands here and overwrites the
								// previous 2 values, but a key absent from the newer entry leaves
								// the older entry's value in place, e.g. categoryId2 from the
								// second entry survives a third watchtv entry without categoryId.
								contentId2 = obj.optString("contentId");
								contentType2 = obj.optString("contentType");
								contentInfo2 = obj.optString("contentInfo");
								JSONObject contentInfo = obj.optJSONObject("contentInfo");
								if (contentType2.equalsIgnoreCase("vod")) {// 点播
									if (contentInfo.has("programSeriesId")) {
										programSeriesId2 = contentInfo.optString("programSeriesId");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName2 = contentInfo.optString("programSeriesName");
									}

								} else if (contentType2.equalsIgnoreCase("watchtv")) {// tvod
									if (contentInfo.has("programSeriesId")) {
										programSeriesId2 = contentInfo.optString("programSeriesId");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName2 = contentInfo.optString("programSeriesName");
									}
									if (contentInfo.has("programSeriesDesc")) {
										programSeriesDesc2 = contentInfo.optString("programSeriesDesc");
									}
									if (contentInfo.has("programSeriesType")) {
										programSeriesType2 = contentInfo.optString("programSeriesType");
									}
									if (contentInfo.has("categoryId")) {
										categoryId2 = contentInfo.optString("categoryId");
									}
									if (contentInfo.has("channelLogo")) {
										channelLogo2 = contentInfo.optString("channelLogo");
									}
									if (contentInfo.has("channelName")) {
										channelName2 = contentInfo.optString("channelName");
									}
									if (contentInfo.has("startTime")) {
										startTime2 = contentInfo.optLong("startTime");
									}
									if (contentInfo.has("endTime")) {
										endTime2 = contentInfo.optLong("endTime");
									}
								} else if (contentType2.equalsIgnoreCase("live")) {// 直播
									if (contentInfo.has("channelUuid")) {
										channelUuid2 = contentInfo.optString("channelUuid");
									}
									if (contentInfo.has("channelLogo")) {
										channelLogo2 = contentInfo.optString("channelLogo");
									}
									if (contentInfo.has("channelName")) {
										channelName2 = contentInfo.optString("channelName");
									}
									if (contentInfo.has("programSeriesName")) {
										programSeriesName2 = contentInfo.optString("programSeriesName");
									}
									if (contentInfo.has("programSeriesDesc")) {
										programSeriesDesc2 = contentInfo.optString("programSeriesDesc");
									}
									if (contentInfo.has("programSeriesType")) {
										programSeriesType2 = contentInfo.optString("programSeriesType");
									}
									if (contentInfo.has("startTime")) {
										startTime2 = contentInfo.optLong("startTime");
									}
									if (contentInfo.has("endTime")) {
										endTime2 = contentInfo.optLong("endTime");
									}
								} else {
									// Unlike the primary branch, an unrecognised type for a later
									// entry is replaced by an empty string, while contentId2 and
									// contentInfo2 keep that entry's values.
									contentType2 = "";
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception from any entry also ends the loop, so entries after it are never
				// read.
				e.printStackTrace();
			}
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryId2() {
		return categoryId2;
	}

	public String getChannelLogo() {
		return channelLogo;
	}

	public String getChannelLogo2() {
		return channelLogo2;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelName2() {
		return channelName2;
	}

	public String getChannelUuid() {
		return channelUuid;
	}

	public String getChannelUuid2() {
		return channelUuid2;
	}

	public String getContent() {
		return content;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentId2() {
		return contentId2;
	}

	/**
	 * Returns the JSON text of the first entry's contentInfo, not a parsed object.
	 */
	public String getContentInfo() {
		return contentInfo;
	}

	public String getContentInfo2() {
		return contentInfo2;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * May be an empty string when the last later entry had an unrecognised type.
	 */
	public String getContentType2() {
		return contentType2;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getEndTime2() {
		return endTime2;
	}

	public String getHour() {
		return hour;
	}

	public int getId() {
		return id;
	}

	public long getLiveDelayTime() {
		return liveDelayTime;
	}

	public String getPosterAddr() {
		return posterAddr;
	}

	public String getProgramSeriesDesc() {
		return programSeriesDesc;
	}

	public String getProgramSeriesDesc2() {
		return programSeriesDesc2;
	}

	public String getProgramSeriesId() {
		return programSeriesId;
	}

	public String getProgramSeriesId2() {
		return programSeriesId2;
	}

	public String getProgramSeriesName() {
		return programSeriesName;
	}

	public String getProgramSeriesName2() {
		return programSeriesName2;
	}

	public String getProgramSeriesType() {
		return programSeriesType;
	}

	public String getProgramSeriesType2() {
		return programSeriesType2;
	}

	public String getReason() {
		return reason;
	}

	public String getResultId() {
		return resultId;
	}

	public String getResultType() {
		return resultType;
	}

	public String getSetNumber() {
		return setNumber;
	}

	public String getSetNumber2() {
		return setNumber2;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStartTime2() {
		return startTime2;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getVerticalPosterAddr() {
		return verticalPosterAddr;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryId2(String categoryId2) {
		this.categoryId2 = categoryId2;
	}

	public void setChannelLogo(String channelLogo) {
		this.channelLogo = channelLogo;
	}

	public void setChannelLogo2(String channelLogo2) {
		this.channelLogo2 = channelLogo2;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelName2(String channelName2) {
		this.channelName2 = channelName2;
	}

	public void setChannelUuid(String channelUuid) {
		this.channelUuid = channelUuid;
	}

	public void setChannelUuid2(String channelUuid2) {
		this.channelUuid2 = channelUuid2;
	}

	/**
	 * Only stores the text; the parsed content fields are not recomputed from it.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentId2(String contentId2) {
		this.contentId2 = contentId2;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}

	public void setContentInfo2(String contentInfo2) {
		this.contentInfo2 = contentInfo2;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentType2(String contentType2) {
		this.contentType2 = contentType2;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEndTime2(long endTime2) {
		this.endTime2 = endTime2;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLiveDelayTime(long liveDelayTime) {
		this.liveDelayTime = liveDelayTime;
	}

	public void setPosterAddr(String posterAddr) {
		this.posterAddr = posterAddr;
	}

	public void setProgramSeriesDesc(String programSeriesDesc) {
		this.programSeriesDesc = programSeriesDesc;
	}

	public void setProgramSeriesDesc2(String programSeriesDesc2) {
		this.programSeriesDesc2 = programSeriesDesc2;
	}

	public void setProgramSeriesId(String programSeriesId) {
		this.programSeriesId = programSeriesId;
	}

	public void setProgramSeriesId2(String programSeriesId2) {
		this.programSeriesId2 = programSeriesId2;
	}

	public void setProgramSeriesName(String programSeriesName) {
		this.programSeriesName = programSeriesName;
	}

	public void setProgramSeriesName2(String programSeriesName2) {
		this.programSeriesName2 = programSeriesName2;
	}

	public void setProgramSeriesType(String programSeriesType) {
		this.programSeriesType = programSeriesType;
	}

	public void setProgramSeriesType2(String programSeriesType2) {
		this.programSeriesType2 = programSeriesType2;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setSetNumber(String setNumber) {
		this.setNumber = setNumber;
	}

	public void setSetNumber2(String setNumber2) {
		this.setNumber2 = setNumber2;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStartTime2(long startTime2) {
		this.startTime2 = startTime2;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVerticalPosterAddr(String verticalPosterAddr) {
		this.verticalPosterAddr = verticalPosterAddr;
	}

}
