/*
 * Builds one flat record from a JSONObject. Top-level keys are copied only when present. The
 * content array is unpacked into two slots: a primary set of content fields and a parallel set
 * whose names end in 2. Which fields a slot receives depends on that entry's contentType, compared
 * without regard to case against vod, watchtv, live and replay. Any exception during parsing is
 * caught and printed, so the constructor returns with whatever fields were filled before the
 * failure. The remaining members are plain accessors that read or overwrite single fields without
 * reparsing or cross-checking them.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field can be changed through a setter, and none of the setters keeps the primary and 2
 * groups consistent with content or with each other.
 */
public class ProgramFriend extends VPBase{
	private static final long serialVersionUID = 1L;
    /**
     * Not read from JSON by the constructor, so it stays 0 unless setId is called.
     */
    private int id;
    private String resultId;
    private String resultType;
    private String posterAddr;
    private String verticalPosterAddr;
    private String reason;
    private String hour;
    private String userId;
    private String friendIds;
    private long systemTime;
    private long liveDelayTime;
    /**
     * Holds the raw text of the content value as optString returns it. The primary and 2 fields
     * are derived from it once, in the constructor.
     */
    private String content; //para json array
    /**
     * Also marks the primary slot as taken: the constructor fills the primary group only while
     * CommonUtil.isBlank reports this field as blank.
     */
    private String contentId;
    private String contentType;
    private String contentInfo;
    private String programSeriesId;
    private String programSeriesName;
    private String programSeriesDesc;
    private String programSeriesType;
    private String categoryId;
    private String channelLogo;
    private String channelName;
    private long startTime;
    private long endTime;
    private String channelUuid;
    /**
     * Neither setNumber nor setNumber2 is read from JSON; they change only through their setters.
     */
    private String setNumber;
    /**
     * Mirrors the primary group for a later content entry. With three or more entries, each one
     * overwrites this group in turn, so the last entry wins for every field its branch sets.
     */
    private String contentId2;
    private String contentType2;
    private String contentInfo2;
    private String programSeriesId2;
    private String programSeriesName2;
    private String programSeriesDesc2;
    private String programSeriesType2;
    private String categoryId2;
    private String channelLogo2;
    private String channelName2;
    private long startTime2;
    private long endTime2;
    private String channelUuid2;
    private String setNumber2;

    /**
     * Leaves every field at its Java default: null for strings, 0 for id and the times.
     */
    public ProgramFriend() {}

    /**
     * A null argument yields the same empty record as the no-arg constructor. Each key is checked
     * with has before optString or optLong, so a missing key leaves its field null or 0 rather
     * than the empty string that optString would return.
     */
    public ProgramFriend(JSONObject pJsonObject) {
        if (pJsonObject != null) {
            try {

                if (pJsonObject.has("resultId")) {
                    this.resultId = pJsonObject.optString("resultId");
                }
                if (pJsonObject.has("resultType")) {
                    this.resultType = pJsonObject.optString("resultType");
                }
                if (pJsonObject.has("posterAddr")) {
                    this.posterAddr = pJsonObject.optString("posterAddr");
                }
                if (pJsonObject.has("verticalPosterAddr")) {
                    this.verticalPosterAddr = pJsonObject.optString("verticalPosterAddr");
                }
                if (pJsonObject.has("reason")) {
                    this.reason = pJsonObject.optString("reason");
                }
                if (pJsonObject.has("hour")) {
                    this.hour = pJsonObject.optString("hour");
                }
                if (pJsonObject.has("userId")) {
                    this.userId = pJsonObject.optString("userId");
                }
                if (pJsonObject.has("friendIds")) {
                    this.friendIds = pJsonObject.optString("friendIds");
                }

                // optLong gives 0 when the value present cannot be read as a number, so a 0 here
                // can mean either absent or unreadable.
                if (pJsonObject.has("systemTime")) {
                    this.systemTime = pJsonObject.optLong("systemTime");
                }
                if (pJsonObject.has("liveDelayTime")) {
                    this.liveDelayTime = pJsonObject.optLong("liveDelayTime");
                }
                if (pJsonObject.has("content")) {
                    // optString stores the value as text even when it is an array. optJSONArray on
                    // the next line returns null for anything that is not an array; in that case
                    // only content is set and the loop is skipped.
                    this.content = pJsonObject.optString("content");
                    JSONArray categoryArrayJSONArray = pJsonObject.optJSONArray("content");
                    if (categoryArrayJSONArray != null && categoryArrayJSONArray.length() > 0) {
                        // Entries are visited in array order. An entry that is not a JSON object
                        // comes back from optJSONObject as null, and the first call on it throws;
                        // the outer catch absorbs this, and the remaining entries are not
                        // processed.
                        for (int j = 0; j < categoryArrayJSONArray.length(); j++) {
                            JSONObject categoryArrayJSONObject = categoryArrayJSONArray.optJSONObject(j);
                            // the first entry fills the primary fields, later entries fill the "2" fields
                            if (CommonUtil.isBlank(this.contentId)) {
                                // The choice depends on contentId, not on the index. If an entry's
                                // contentId is missing, optString yields an empty string; if
                                // isBlank treats that as blank, the slot stays open and the next
                                // entry writes the primary fields again.
                                this.contentId = categoryArrayJSONObject.optString("contentId");
                                this.contentType = categoryArrayJSONObject.optString("contentType");
                                this.contentInfo = categoryArrayJSONObject.optString("contentInfo");
                                // The contentInfo text is kept just above, and the same value is
                                // read again here as an object. If it is missing or not an object
                                // this is null, and the has call in a matching branch throws into
                                // the outer catch.
                                JSONObject contentInfoJSONObject = categoryArrayJSONObject.optJSONObject("contentInfo");
                                // A missing contentType reads as an empty string, which matches no
                                // branch, so only contentId, contentType and contentInfo are set.
                                // An unrecognized primary type such as news is kept as given,
                                // unlike in the 2 slot.
                                if (this.contentType.equalsIgnoreCase("vod")) {
                                    // A vod entry supplies only the series id and name; the
                                    // channel, category and time fields are left untouched.
                                    if (contentInfoJSONObject.has("programSeriesId")) {
                                        this.programSeriesId = contentInfoJSONObject.optString("programSeriesId");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                } else if (this.contentType.equalsIgnoreCase("watchtv")) {
                                    // watchtv is the only type that fills categoryId. It also
                                    // carries the series id, which the live and replay branch does
                                    // not read.
                                    if (contentInfoJSONObject.has("programSeriesId")) {
                                        this.programSeriesId = contentInfoJSONObject.optString("programSeriesId");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesDesc")) {
                                        this.programSeriesDesc = contentInfoJSONObject.optString("programSeriesDesc");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesType")) {
                                        this.programSeriesType = contentInfoJSONObject.optString("programSeriesType");
                                    }
                                    if (contentInfoJSONObject.has("categoryId")) {
                                        this.categoryId = contentInfoJSONObject.optString("categoryId");
                                    }
                                    if (contentInfoJSONObject.has("channelLogo")) {
                                        this.channelLogo = contentInfoJSONObject.optString("channelLogo");
                                    }
                                    if (contentInfoJSONObject.has("channelName")) {
                                        this.channelName = contentInfoJSONObject.optString("channelName");
                                    }
                                    // Times are copied as given, with no check that endTime
                                    // follows startTime.
                                    if (contentInfoJSONObject.has("startTime")) {
                                        this.startTime = contentInfoJSONObject.optLong("startTime");
                                    }
                                    if (contentInfoJSONObject.has("endTime")) {
                                        this.endTime = contentInfoJSONObject.optLong("endTime");
                                    }
                                } else if (this.contentType.equalsIgnoreCase("live") || this.contentType.equalsIgnoreCase("replay")) {
                                    // live and replay share this branch. It is the only place
                                    // channelUuid is read; programSeriesId and categoryId are not
                                    // read here.
                                    if (contentInfoJSONObject.has("channelUuid")) {
                                        this.channelUuid = contentInfoJSONObject.optString("channelUuid");
                                    }
                                    if (contentInfoJSONObject.has("channelLogo")) {
                                        this.channelLogo = contentInfoJSONObject.optString("channelLogo");
                                    }
                                    if (contentInfoJSONObject.has("channelName")) {
                                        this.channelName = contentInfoJSONObject.optString("channelName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesDesc")) {
                                        this.programSeriesDesc = contentInfoJSONObject.optString("programSeriesDesc");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesType")) {
                                        this.programSeriesType = contentInfoJSONObject.optString("programSeriesType");
                                    }
                                    if (contentInfoJSONObject.has("startTime")) {
                                        this.startTime = contentInfoJSONObject.optLong("startTime");
                                    }
                                    if (contentInfoJSONObject.has("endTime")) {
                                        this.endTime = contentInfoJSONObject.optLong("endTime");
                                    }
                                }
                            } else {
                                // Runs for every entry after the primary slot is taken. The 2
                                // fields are not cleared first, so any 2 field that the current
                                // entry's branch does not set keeps the value an earlier entry
                                // wrote.
                                this.contentId2 = categoryArrayJSONObject.optString("contentId");
                                this.contentType2 = categoryArrayJSONObject.optString("contentType");
                                this.contentInfo2 = categoryArrayJSONObject.optString("contentInfo");
                                // As in the primary slot, a missing or non-object contentInfo
                                // makes this null, and a matching branch then throws.
                                JSONObject contentInfoJSONObject = categoryArrayJSONObject.optJSONObject("contentInfo");
                                // Uses the same type tests as the primary slot but writes to the
                                // fields ending in 2.
                                if (this.contentType2.equalsIgnoreCase("vod")) {
                                    if (contentInfoJSONObject.has("programSeriesId")) {
                                        this.programSeriesId2 = contentInfoJSONObject.optString("programSeriesId");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName2 = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                } else if (this.contentType2.equalsIgnoreCase("watchtv")) {
                                    if (contentInfoJSONObject.has("programSeriesId")) {
                                        this.programSeriesId2 = contentInfoJSONObject.optString("programSeriesId");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName2 = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesDesc")) {
                                        this.programSeriesDesc2 = contentInfoJSONObject.optString("programSeriesDesc");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesType")) {
                                        this.programSeriesType2 = contentInfoJSONObject.optString("programSeriesType");
                                    }
                                    if (contentInfoJSONObject.has("categoryId")) {
                                        this.categoryId2 = contentInfoJSONObject.optString("categoryId");
                                    }
                                    if (contentInfoJSONObject.has("channelLogo")) {
                                        this.channelLogo2 = contentInfoJSONObject.optString("channelLogo");
                                    }
                                    if (contentInfoJSONObject.has("channelName")) {
                                        this.channelName2 = contentInfoJSONObject.optString("channelName");
                                    }
                                    if (contentInfoJSONObject.has("startTime")) {
                                        this.startTime2 = contentInfoJSONObject.optLong("startTime");
                                    }
                                    if (contentInfoJSONObject.has("endTime")) {
                                        this.endTime2 = contentInfoJSONObject.optLong("endTime");
                                    }
                                } else if (this.contentType2.equalsIgnoreCase("live") || this.contentType2.equalsIgnoreCase("replay")) {
                                    if (contentInfoJSONObject.has("channelUuid")) {
                                        this.channelUuid2 = contentInfoJSONObject.optString("channelUuid");
                                    }
                                    if (contentInfoJSONObject.has("channelLogo")) {
                                        this.channelLogo2 = contentInfoJSONObject.optString("channelLogo");
                                    }
                                    if (contentInfoJSONObject.has("channelName")) {
                                        this.channelName2 = contentInfoJSONObject.optString("channelName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesName")) {
                                        this.programSeriesName2 = contentInfoJSONObject.optString("programSeriesName");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesDesc")) {
                                        this.programSeriesDesc2 = contentInfoJSONObject.optString("programSeriesDesc");
                                    }
                                    if (contentInfoJSONObject.has("programSeriesType")) {
                                        this.programSeriesType2 = contentInfoJSONObject.optString("programSeriesType");
                                    }
                                    if (contentInfoJSONObject.has("startTime")) {
                                        this.startTime2 = contentInfoJSONObject.optLong("startTime");
                                    }
                                    if (contentInfoJSONObject.has("endTime")) {
                                        this.endTime2 = contentInfoJSONObject.optLong("endTime");
                                    }
                                } else {
                                    // Unlike the primary slot, an unrecognized or missing type
                                    // here becomes an empty string. For example, an entry typed
                                    // news ends with contentType2 empty while contentId2 and
                                    // contentInfo2 keep the values just read.
                                    this.contentType2 = "";
                                }
                            }
                        }
                    }
                }
            }  catch (Exception e) {
                // Prints and swallows any exception, including a NullPointerException from a null
                // entry or a null contentInfo. The object then holds whatever was set before the
                // throw.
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

    /**
     * Returns the raw content text. It is never reparsed, so after setters run it need not match
     * the parsed fields.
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
     * Returns the primary entry's contentInfo as the text optString produced, not the object the
     * type-specific fields were read from.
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
     * Null if no entry reached the 2 slot. Otherwise it is one of the four types in the casing
     * received, or the empty string.
     */
    public String getContentType2() {
        return contentType2;
    }

    /**
     * Stays 0 when no entry set it, which includes vod entries, whose branch never reads times.
     */
    public long getEndTime() {
        return endTime;
    }

    public long getEndTime2() {
        return endTime2;
    }

    public String getFriendIds() {
        return friendIds;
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

    /**
     * Like endTime, 0 unless a watchtv, live or replay primary entry carried startTime.
     */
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
    
	public void setCategoryId(String pCategoryId) {
		this.categoryId = pCategoryId;
	}

	public void setCategoryId2(String pCategoryId2) {
		this.categoryId2 = pCategoryId2;
	}

	public void setChannelLogo(String pChannelLogo) {
        this.channelLogo = pChannelLogo;
    }

    public void setChannelLogo2(String pChannelLogo2) {
        this.channelLogo2 = pChannelLogo2;
    }

    public void setChannelName(String pChannelName) {
        this.channelName = pChannelName;
    }

    public void setChannelName2(String pChannelName2) {
        this.channelName2 = pChannelName2;
    }

    public void setChannelUuid(String pChannelUuid) {
        this.channelUuid = pChannelUuid;
    }

    public void setChannelUuid2(String pChannelUuid2) {
        this.channelUuid2 = pChannelUuid2;
    }

    /**
     * Only replaces the stored text; contentId, contentType and the other derived fields keep
     * their values.
     */
    public void setContent(String pContent) {
        this.content = pContent;
    }

    /**
     * Triggers no parsing. The constructor's slot choice that reads this field has already run by
     * the time any setter can be called.
     */
    public void setContentId(String pContentId) {
        this.contentId = pContentId;
    }

    public void setContentId2(String pContentId2) {
        this.contentId2 = pContentId2;
    }

    public void setContentInfo(String pContentInfo) {
        this.contentInfo = pContentInfo;
    }

    public void setContentInfo2(String pContentInfo2) {
        this.contentInfo2 = pContentInfo2;
    }

    public void setContentType(String pContentType) {
        this.contentType = pContentType;
    }

    /**
     * Accepts any value, including types the constructor would have replaced with an empty string.
     */
    public void setContentType2(String pContentType2) {
        this.contentType2 = pContentType2;
    }

    public void setEndTime(long pEndTime) {
        this.endTime = pEndTime;
    }

    public void setEndTime2(long pEndTime2) {
        this.endTime2 = pEndTime2;
    }

    public void setFriendIds(String pFriendIds) {
        this.friendIds = pFriendIds;
    }

    public void setHour(String pHour) {
        this.hour = pHour;
    }

    public void setId(int pId) {
        this.id = pId;
    }

    public void setLiveDelayTime(long pLiveDelayTime) {
        this.liveDelayTime = pLiveDelayTime;
    }

    public void setPosterAddr(String pPosterAddr) {
        this.posterAddr = pPosterAddr;
    }

    public void setProgramSeriesDesc(String pProgramSeriesDesc) {
        this.programSeriesDesc = pProgramSeriesDesc;
    }

    public void setProgramSeriesDesc2(String pProgramSeriesDesc2) {
        this.programSeriesDesc2 = pProgramSeriesDesc2;
    }

    public void setProgramSeriesId(String pProgramSeriesId) {
        this.programSeriesId = pProgramSeriesId;
    }

    public void setProgramSeriesId2(String pProgramSeriesId2) {
        this.programSeriesId2 = pProgramSeriesId2;
    }

    public void setProgramSeriesName(String pProgramSeriesName) {
        this.programSeriesName = pProgramSeriesName;
    }

    public void setProgramSeriesName2(String pProgramSeriesName2) {
        this.programSeriesName2 = pProgramSeriesName2;
    }

    public void setProgramSeriesType(String pProgramSeriesType) {
        this.programSeriesType = pProgramSeriesType;
    }

    public void setProgramSeriesType2(String pProgramSeriesType2) {
        this.programSeriesType2 = pProgramSeriesType2;
    }

    public void setReason(String pReason) {
        this.reason = pReason;
    }

    public void setResultId(String pResultId) {
        this.resultId = pResultId;
    }

    public void setResultType(String pResultType) {
        this.resultType = pResultType;
    }

    public void setSetNumber(String pSetNumber) {
        this.setNumber = pSetNumber;
    }

    public void setSetNumber2(String pSetNumber2) {
        this.setNumber2 = pSetNumber2;
    }

    public void setStartTime(long pStartTime) {
        this.startTime = pStartTime;
    }

    public void setStartTime2(long pStartTime2) {
        this.startTime2 = pStartTime2;
    }

    /**
     * Stores the value as given; nothing in this class combines systemTime with liveDelayTime or
     * the start and end times.
     */
    public void setSystemTime(long pSystemTime) {
        this.systemTime = pSystemTime;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public void setVerticalPosterAddr(String pVerticalPosterAddr) {
        this.verticalPosterAddr = pVerticalPosterAddr;
    }
}
