/*
 * Turns one JSON object into a flat data holder. The JSON constructor copies top-level keys into
 * matching fields, then walks the "content" array and copies a different subset of keys from each
 * element's nested contentInfo object, chosen by its contentType of vod, watchtv or live. Every
 * element writes into the same single set of fields, so later elements override earlier ones key
 * by key. The fields ending in 2, and id, are never assigned by the parser and change only through
 * their setters. Getters and setters expose every field without validation, and parse errors are
 * caught inside the constructor.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramMyslef extends VPBase {

	/**
	 * Java serialization compares this value when reading stored instances, so changing it stops
	 * earlier serialized forms from loading.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves every String field null and every numeric field 0, so callers fill the object through
	 * the setters.
	 */
	public ProgramMyslef() {
	}
	
	/**
	 * Not read from JSON; it stays 0 unless setId is called.
	 */
	private int id;
	private String resultId;
	private String resultType;
	private String posterAddr;
	private String verticalPosterAddr;
	private String reason;
	/**
	 * Kept as the raw string from JSON, with no parsing or range check.
	 */
	private String hour;
	/**
	 * Read with optLong, so a value that cannot be read as a number yields 0 rather than an error.
	 */
	private long systemTime;
	private long liveDelayTime;
	private String userId;
	/**
	 * Raw JSON text of the whole content value, kept alongside the fields parsed out of it below.
	 */
	private String content;
	
	/**
	 * Filled from the content array elements, each of which overwrites them, so they reflect
	 * whichever element wrote each key last.
	 */
	private String contentId;
	private String contentType;
	private String contentInfo;
	private String channelUuid;
	private String channelLogo;
	private String channelName;
	private String programSeriesId;
	private String programSeriesName;
	private String programSeriesDesc;
	private String programSeriesType;
	private long startTime;
	private long endTime;
	private String setNumber;
	private String setNumberWord;
	private String categoryId;
	
	/**
	 * Second set of channel and program fields; the JSON constructor never assigns them, so they
	 * hold null or 0 until their setters run.
	 */
	private String channelUuid2;
	private String channelLogo2;
	private String channelName2;
	private String programSeriesId2;
	private String programSeriesType2;
	private String contentId2;
	private String contentType2;
	private String contentInfo2;
	private String programSeriesName2;
	private String programSeriesDesc2;
	private long startTime2;
	private long endTime2;
	private String setNumber2;
	private String setNumberWord2;
	private String categoryId2;
	

	/**
	 * Never throws: any exception during parsing is caught and printed, and the object keeps
	 * whatever fields were assigned before the failure. A null argument gives the same empty state
	 * as the no-argument constructor.
	 */
	public ProgramMyslef(JSONObject jsonObj) {
		try {
			if (jsonObj != null) {
				// Each key is checked with has() first, so an absent key leaves the field null or
				// 0 instead of the empty string that optString would return.
				if (jsonObj.has("resultId")) {
					this.resultId = jsonObj.optString("resultId");
				}
				if (jsonObj.has("resultType")) {
					this.resultType = jsonObj.optString("resultType");
				}
				if (jsonObj.has("posterAddr")) {
					this.posterAddr = jsonObj.optString("posterAddr");
				}
				if (jsonObj.has("verticalPosterAddr")) {
					this.verticalPosterAddr = jsonObj.optString("verticalPosterAddr");
				}
				if (jsonObj.has("reason")) {
					this.reason = jsonObj.optString("reason");
				}
				if (jsonObj.has("hour")) {
					this.hour = jsonObj.optString("hour");
				}
				if (jsonObj.has("systemTime")) {
					this.systemTime = jsonObj.optLong("systemTime");
				}
				if (jsonObj.has("liveDelayTime")) {
					this.liveDelayTime = jsonObj.optLong("liveDelayTime");
				}
				if (jsonObj.has("userId")) {
					this.userId = jsonObj.optString("userId");
				}
				// optString keeps the text of any value type, but only an array gives a non-null
				// result from optJSONArray, so for any other type the element loop is skipped.
				if (jsonObj.has("content")) {
					this.content = jsonObj.optString("content");
					JSONArray jsonArray = jsonObj.optJSONArray("content");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Example: with a watchtv element that sets channelName followed by a vod
						// element, the vod element replaces programSeriesId and programSeriesName
						// but leaves channelName from the first, so the result mixes both.
						for (int i = 0; i < jsonArray.length(); i++) {
							// An element that is not an object gives null here; the next line then
							// throws, and the outer catch ends parsing at that element.
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							// These three are set without a has() check, so a missing key becomes
							// the empty string, and an empty contentType matches none of the
							// branches below.
							this.contentId = jsonObject.optString("contentId");
							this.contentType = jsonObject.optString("contentType");
							this.contentInfo = jsonObject.optString("contentInfo");
							// If contentInfo is missing or not an object this is null, and the
							// first has() call in a matching branch throws into the outer catch.
							JSONObject object = jsonObject
									.optJSONObject("contentInfo");
							// Type names are compared ignoring case, so "VOD" also matches; vod
							// copies only the series id and name.
							if (contentType.equalsIgnoreCase("vod")) {
								if (object.has("programSeriesId")) {
									this.programSeriesId = object
											.optString("programSeriesId");
								}
								if (object.has("programSeriesName")) {
									this.programSeriesName = object
											.optString("programSeriesName");
								}
							} else if (contentType.equalsIgnoreCase("watchtv")) {
								// The watchtv branch copies series, category, channel logo and
								// name, times and set-number keys, but not channelUuid.
								if (object.has("programSeriesId")) {
									this.programSeriesId = object
											.optString("programSeriesId");
								}
								if (object.has("programSeriesName")) {
									this.programSeriesName = object
											.optString("programSeriesName");
								}
								if (object.has("programSeriesDesc")) {
									this.programSeriesDesc = object
											.optString("programSeriesDesc");
								}
								if (object.has("programSeriesType")) {
									this.programSeriesType = object
											.optString("programSeriesType");
								}
								if (object.has("categoryId")) {
									this.categoryId = object
											.optString("categoryId");
								}
								if (object.has("channelLogo")) {
									this.channelLogo = object
											.optString("channelLogo");
								}
								if (object.has("channelName")) {
									this.channelName = object
											.optString("channelName");
								}
								if (object.has("startTime")) {
									this.startTime = object.optLong("startTime");
								}
								if (object.has("endTime")) {
									this.endTime = object.optLong("endTime");
								}
								if (object.has("setNumber")) {
									this.setNumber = object
											.optString("setNumber");
								}
								if (object.has("setNumberWord")) {
									this.setNumberWord = object
											.optString("setNumberWord");
								}
							} else if (contentType.equalsIgnoreCase("live")) {
								// The live branch copies channelUuid plus channel, series, time
								// and set-number keys, but neither programSeriesId nor categoryId.
								if (object.has("channelUuid")) {
									this.channelUuid = object
											.optString("channelUuid");
								}
								if (object.has("channelLogo")) {
									this.channelLogo = object
											.optString("channelLogo");
								}
								if (object.has("channelName")) {
									this.channelName = object
											.optString("channelName");
								}
								if (object.has("programSeriesName")) {
									this.programSeriesName = object
											.optString("programSeriesName");
								}
								if (object.has("programSeriesDesc")) {
									this.programSeriesDesc = object
											.optString("programSeriesDesc");
								}
								if (object.has("programSeriesType")) {
									this.programSeriesType = object
											.optString("programSeriesType");
								}
								if (object.has("startTime")) {
									this.startTime = object.optLong("startTime");
								}
								if (object.has("endTime")) {
									this.endTime = object.optLong("endTime");
								}
								if (object.has("setNumber")) {
									this.setNumber = object
											.optString("setNumber");
								}
								if (object.has("setNumberWord")) {
									this.setNumberWord = object
											.optString("setNumberWord");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The trace goes to standard error; the caller gets a partly filled object with no
			// signal that parsing failed.
			e.printStackTrace();
		}
	}


	/**
	 * Getters return the stored values directly; a String may be null when the JSON lacked the key
	 * or the element's type did not copy it.
	 */
	public String getCategoryId() {
		return categoryId;
	}
	/**
	 * Returns null unless setCategoryId2 was called, since parsing never fills the fields ending
	 * in 2.
	 */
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
	/**
	 * Returns the raw text of the content value, not the fields parsed from it.
	 */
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
	 * Holds the JSON text of contentInfo from the last element that had it, or the empty string
	 * when the last element had none.
	 */
	public String getContentInfo() {
		return contentInfo;
	}
	public String getContentInfo2() {
		return contentInfo2;
	}
	/**
	 * Keeps the casing found in the JSON even though the parser compared it ignoring case.
	 */
	public String getContentType() {
		return contentType;
	}
	public String getContentType2() {
		return contentType2;
	}
	/**
	 * A result of 0 can mean the key was absent or the element type skipped it; the class does not
	 * tell these apart.
	 */
	public long getEndTime() {
		return endTime;
	}
	public long getEndTime2() {
		return endTime2;
	}
	public String getHour() {
		return hour;
	}
	/**
	 * Stays 0 for instances built from JSON unless setId runs afterward.
	 */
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
	public String getSetNumberWord() {
		return setNumberWord;
	}
	public String getSetNumberWord2() {
		return setNumberWord2;
	}
	/**
	 * Set only by watchtv and live elements; a vod element leaves the value from an earlier
	 * element or 0.
	 */
	public long getStartTime() {
		return startTime;
	}
	public long getStartTime2() {
		return startTime2;
	}
	/**
	 * Copied as given from the top-level systemTime key, with no conversion.
	 */
	public long getSystemTime() {
		return systemTime;
	}
	public String getUserId() {
		return userId;
	}
	public String getVerticalPosterAddr() {
		return verticalPosterAddr;
	}
	/**
	 * Setters assign without validation and can replace values the constructor parsed.
	 */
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
	 * Changing content does not reparse it; contentId and the related fields keep their earlier
	 * values.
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
	/**
	 * Setting contentType afterward does not re-derive the type-specific fields chosen during
	 * parsing.
	 */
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
	/**
	 * The only way id gets a value other than 0.
	 */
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
	public void setSetNumberWord(String setNumberWord) {
		this.setNumberWord = setNumberWord;
	}
	public void setSetNumberWord2(String setNumberWord2) {
		this.setNumberWord2 = setNumberWord2;
	}
	/**
	 * No check keeps startTime before endTime; the two are set independently.
	 */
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
	/**
	 * Like the other setters, this can hold null, which the getter then returns unchanged.
	 */
	public void setVerticalPosterAddr(String verticalPosterAddr) {
		this.verticalPosterAddr = verticalPosterAddr;
	}

	
	

}
