/*
 * Holds one schedule entry of a channel's program guide: channel identity, play date, program id
 * and name, begin and end times, URLs and a description. It has no parsing logic, so every value
 * arrives through setters after the no-argument constructor. The m-prefixed numeric fields start
 * at -1 and the m-prefixed strings at null, which lets callers tell an unset value from a real
 * one. The unprefixed fields start at the Java defaults of 0 and null.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

/**
 * 节目单
 */
public class ProgramData extends VPBase {

	private static final long serialVersionUID = 1L;

	private int id;

	private String channelUuid;

	private String channelName;

	private long playDate;

	/**
	 * -1 means no channel has been assigned; the inline note names this number as the link between
	 * the entry and its channel.
	 */
	private int mChannelID = -1; // 频道号(mChannelID是节目单关联频道号唯一标识)

	private String mClassID = null; // 分类ID

	private int mProgramID = -1; // 节目ID

	private String mProgramName = null; // 节目名称

	private String mDate = null; // 日期

	/**
	 * Begin and end times start at -1, so a check such as mBeginTime < 0 detects a time never set,
	 * while playDate starts at 0.
	 */
	private long mBeginTime = -1; // 开始时间

	private long mEndTime = -1; // 结束时间

	private String mProgramUrl = null; // 节目URL

	private String mProgramBoxUrl = null; // 盒子节目URL

	private String mUrlType = null; // URL类型

	private String mDes = null; // 节目描述

	private String mDesImg = null; // 描述图片

	public ProgramData() {
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelUuid() {
		return channelUuid;
	}

	public int getId() {
		return id;
	}

	public long getPlayDate() {
		return playDate;
	}

	public long getmBeginTime() {
		return mBeginTime;
	}

	public int getmChannelID() {
		return mChannelID;
	}

	public String getmClassID() {
		return mClassID;
	}

	public String getmDate() {
		return mDate;
	}

	public String getmDes() {
		return mDes;
	}

	public String getmDesImg() {
		return mDesImg;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public String getmProgramBoxUrl() {
		return mProgramBoxUrl;
	}

	public int getmProgramID() {
		return mProgramID;
	}

	public String getmProgramName() {
		return mProgramName;
	}

	public String getmProgramUrl() {
		return mProgramUrl;
	}

	public String getmUrlType() {
		return mUrlType;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelUuid(String channelUuid) {
		this.channelUuid = channelUuid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPlayDate(long playDate) {
		this.playDate = playDate;
	}

	public void setmBeginTime(long mBeginTime) {
		this.mBeginTime = mBeginTime;
	}

	public void setmChannelID(int mChannelID) {
		this.mChannelID = mChannelID;
	}

	public void setmClassID(String mClassID) {
		this.mClassID = mClassID;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public void setmDes(String mDes) {
		this.mDes = mDes;
	}

	public void setmDesImg(String mDesImg) {
		this.mDesImg = mDesImg;
	}

	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}

	public void setmProgramBoxUrl(String mProgramBoxUrl) {
		this.mProgramBoxUrl = mProgramBoxUrl;
	}

	public void setmProgramID(int mProgramID) {
		this.mProgramID = mProgramID;
	}

	public void setmProgramName(String mProgramName) {
		this.mProgramName = mProgramName;
	}

	public void setmProgramUrl(String mProgramUrl) {
		this.mProgramUrl = mProgramUrl;
	}

	public void setmUrlType(String mUrlType) {
		this.mUrlType = mUrlType;
	}
}
