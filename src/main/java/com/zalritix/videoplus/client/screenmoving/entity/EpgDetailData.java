/*
 * Maps several JSON shapes of a program set into one record of public string fields plus an
 * ordered list of playable entries. Each constructor reads its own key names for one shape and
 * sets the sort direction mOrderType in its own way. It then walks that shape's program array and
 * builds one PlayerInfo per element. PlayerInfo in turn has one constructor per entry shape,
 * picked by whether a char, a byte or no flag is passed. Callers read and write the fields
 * directly once construction returns.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EpgDetailData
 * @Description: Epg服务，节目单列表保存的相关属性信息
 */
public class EpgDetailData extends VPBase implements Serializable {

	/**
	 * Kept at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its declared default: some strings are "", others null, and the lists
	 * are empty.
	 */
	public EpgDetailData() {
		super();
	}

	/**
	* 
	* @Title: EpgDetailData
	* @Description: 展示专辑
	* @param object
	* @param videoType
	*/
	public EpgDetailData(JSONObject object, String videoType) {
		super();
		// A null object yields an instance holding only the field defaults.
		if (object != null) {
			mId = object.optString("catgId");
			mMovieName = object.optString("catgName");

			mVideoType = videoType;
			// "asc" applies only when the key is absent; a present but empty orderType is stored
			// as "".
			if (object.has("orderType"))
				mOrderType = object.optString("orderType");
			else
				mOrderType = "asc";
			mInformation = object.optString("desc");

			// A missing "programes" array leaves mPlayerList empty; elements use the flagless
			// PlayerInfo constructor, in array order.
			JSONArray array = object.optJSONArray("programes");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					PlayerInfo playInfo = new PlayerInfo(
							array.optJSONObject(i));
					mPlayerList.add(playInfo);
				}
			}

			mHorizontalPoster = object.optString("img");
			mVerticalPoster = object.optString("vPosterAddr");
			mPlayCounts = object.optString("clickRate");
			// This shape always gets mType "1", whatever the input holds.
			mType = "1";
			mDirectorList = object.optString("director");
			mActorList = object.optString("leading");
			// Raw "orderType" again, so with the key absent mTypeCode is "" while mOrderType is
			// "asc".
			mTypeCode = object.optString("orderType");

		}
	}

	/**
	* 
	* @Title: EpgDetailData
	* @Description: 展示专辑
	* @param object
	* @param videoType
	*/
	public EpgDetailData(JSONObject object, String videoType, String boolean2) {
		// Expects a non-null object holding a "programList" array, whose length is read without a
		// null check.
		super();
		mId = object.optString("programSetId");
		mMovieName = object.optString("programSetName");

		// Only one poster is set. For example, vPosterAddr "" and hPosterAddr "h.jpg" give
		// mHorizontalPoster "h.jpg" while mVerticalPoster stays "".
		if ("".equals(object.optString("vPosterAddr"))) {
			mHorizontalPoster = object.optString("hPosterAddr");
		} else {
			mVerticalPoster = object.optString("vPosterAddr");
		}
		mPlayCounts = object.optString("clickRate");
		mDirectorList = object.optString("director");
		mActorList = object.optString("leading");
		mInformation = object.optString("desc");
		mVideoType = videoType;
		// programOrder为0时升序，否则降序
		if (object.optString("programOrder").equals("0"))
			mOrderType = "asc";
		else
			mOrderType = "desc";

		// The sort direction comes from programOrder; orderType is kept only as the raw mTypeCode.
		mTypeCode = object.optString("orderType");

		JSONArray array = object.optJSONArray("programList");
		for (int i = 0; i < array.length(); i++) {
			// The char flag selects the PlayerInfo overload that URL-decodes names and prefers
			// mobile URLs.
			PlayerInfo playInfo = new PlayerInfo(array.optJSONObject(i), '\0');
			mPlayerList.add(playInfo);
		}
	}

	public EpgDetailData(JSONObject object, String videoType, String boolean2,
			boolean ms) {
		// Expects a "content" array; only its first element is read.
		super();
		try {
			JSONArray objects = object.optJSONArray("content");
			// The parameter now points at the first content entry, so every later read comes from
			// it.
			object = objects.getJSONObject(0);
			mId = object.optString("catgId");
			mMovieName = object.optString("catgName");

			// Same one-poster rule as above, with the horizontal poster taken from "img" here.
			if ("".equals(object.optString("vPosterAddr"))) {
				mHorizontalPoster = object.optString("img");
			} else {
				mVerticalPoster = object.optString("vPosterAddr");
			}
			mVideoType = videoType;
			JSONArray array = object.optJSONArray("programes");
			for (int i = 0; i < array.length(); i++) {
				PlayerInfo playInfo = new PlayerInfo(array.optJSONObject(i), '\0');
				mPlayerList.add(playInfo);
			}
		} catch (JSONException e) {
			// An element 0 that is missing or not an object throws here; no field after that point
			// is set, and mOrderType stays null.
			e.printStackTrace();
		}
	}

	public EpgDetailData(JSONObject object, String videoType, boolean endData) {
		// Reads a flat shape with its own keys (id, name, hImg, vImg, sources) and expects a
		// "sources" array to be present.
		super();
		contentType = object.optString("contentType");
		mId = object.optString("id");
		mMovieName = object.optString("name");
		mType = object.optString("type");
		mTypeCode = object.optString("typeCode");

		mDirectorList = object.optString("director");
		mActorList = object.optString("actor");
		ppvId = object.optString("ppvId");

		mHorizontalPoster = object.optString("hImg");
		mVerticalPoster = object.optString("vImg");

		isNew = object.optString("isNew");
		mInformation = object.optString("information");
		mRelationlist = object.optString("relationlist");
		// The value goes to definition; no constructor sets mDefinition.
		definition = object.optString("definition");
		mCpcode = object.optString("cpcode");
		mPlayCounts = object.optString("playCounts");
		// A playSort judged blank by CommonUtil.isBlank falls back to "asc"; any other value is
		// stored as given.
		if (CommonUtil.isBlank(object.optString("playSort"))) {
			mOrderType = "asc";
		} else {
			mOrderType = object.optString("playSort");
		}
		mVideoType = videoType;

		corner = object.optString("corner");
		updateDate = object.optString("updateDate");
		isEnd = object.optString("isEnd");
		channelName = object.optString("channelName");
		channelLogo = object.optString("channelLogo");
		mTag = object.optString("tag");

		JSONArray array = object.optJSONArray("sources");
		for (int i = 0; i < array.length(); i++) {
			// The byte flag selects the overload that reads id, name and actionURL keys.
			PlayerInfo playInfo = new PlayerInfo(array.optJSONObject(i),
					(byte) 0);
			mPlayerList.add(playInfo);
		}
	}

	/**
	 * Fields no constructor assigns keep these defaults, so corner, mLength, mReleaseDate and
	 * similar may be null.
	 */
	public String contentType = "", mTag = "", corner, ppvId, mInformation = "", mRelationlist,
			mDefinition, mCpcode, mOrderType, mPlayCounts;
	public String mId = "";
	public String mMovieName = "", mDirectorList, mActorList;
	public String mLength = null;
	public String mType = "", mTypeCode = "";
	public String mProgramCount = null;
	public String mVerticalPoster = "", mHorizontalPoster = "";
	public String mReleaseDate = null;
	public String mVideoType = null; 
	public String mStartTime, mEndTime; 
	public String mProgramId; 
	public ArrayList<String> mZoneList = new ArrayList<String>();
	public ArrayList<String> mClassList = new ArrayList<String>();
	public List<PlayerInfo> mPlayerList = new ArrayList<PlayerInfo>();
	public String definition, isNew, updateDate, isEnd, channelName,
			channelLogo;

	/**
	 * One playable entry; each constructor reads a different key set, and fields it skips keep
	 * their defaults.
	 */
	public static class PlayerInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public String programId = "";
		public String programName = "";
		public String playUrl = "";
		public String directUrl = null;
		public String reserved = null;
		public String startTime = "", endTime = "";
		public String seriesNum, channelName;
		/**
		 * Stays 0 unless the byte constructor reads "fileSize".
		 */
		public long fileSize = 0;

		public String urlType;
		public String channelUuid = "";
		public boolean isCurrent = false;
		public String mediaType;
		public String trialDuration;

		public PlayerInfo() {
			super();
		}

		public PlayerInfo(JSONObject object, char flag) {
			super();
			programId = object.optString("programId");
			try {
				// Decoded as UTF-8 form encoding, so "a%20b" and "a+b" both become "a b"; if
				// decoding throws, the name stays "".
				programName = URLDecoder.decode(
						object.optString("programName"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Prefers a non-empty programMobileUrl. For example, programMobileUrl "" and
			// programUrl "u" give playUrl "u".
			if ("".equals(object.optString("programMobileUrl"))
					|| !object.has("programMobileUrl"))
				playUrl = object.optString("programUrl");
			else
				playUrl = object.optString("programMobileUrl");

			// channelUuid takes priority over uuid; with neither key, channelUuid stays "".
			if (object.has("channelUuid")) {
				channelUuid = object.optString("channelUuid");
				channelName = object.optString("channelName");
				seriesNum = object.optString("seriesNum");
				// false when "cur" is absent or not a boolean.
				isCurrent = object.optBoolean("cur");
			} else if (object.has("uuid")) {
				channelUuid = object.optString("uuid");
			}
			startTime = object.optString("startTime");
			endTime = object.optString("endTime");
			mediaType=object.optString("mediaType");

		}

		public PlayerInfo(JSONObject object, byte flag) {
			super();
			programId = object.optString("id");
			programName = object.optString("name");
			// An absent actionURL gives "".
			playUrl = object.optString("actionURL", "");
			seriesNum = object.optString("setNumber");
			fileSize = object.optLong("fileSize"); // 大小
			trialDuration = object.optString("trialDura"); // 试看时长
			mediaType=object.optString("mediaType");

		}

		public PlayerInfo(JSONObject object) {
			super();
			programId = object.optString("programId");
			programName = object.optString("programName");
			playUrl = object.optString("programUrl", "");
			// Keeps the mobile URL separately instead of choosing between the two URLs.
			directUrl = object.optString("programMobileUrl", "");
			seriesNum = object.optString("seriesNum");
			urlType = object.optString("urlType");
			// uuid is read only when urlType is exactly "play"; optString returns "" when absent,
			// so equals is safe here.
			if (urlType.equals("play")) {
				channelUuid = object.optString("uuid", "");
			}
		}

	}

}
