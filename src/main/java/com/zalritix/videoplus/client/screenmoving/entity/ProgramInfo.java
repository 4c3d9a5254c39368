/*
 * Holds a channel's uuid, name and id together with a play date and a list of ProgramData, each
 * reached through plain getters and setters with no checks.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.List;

public class ProgramInfo extends VPBase{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1, and mProgramData starts at null, until their setters run; getmProgramData
	 * returns null rather than an empty list in that case.
	 */
	private long mPlayDate = -1;
	private List<ProgramData> mProgramData = null;
	
	private int id;
	private String channelUuid;
	private String channelName;
	
	
	public String getChannelName() {
		return channelName;
	}
	
	public String getChannelUuid() {
		return channelUuid;
	}
	
	public int getId() {
		return id;
	}
	
	public long getmPlayDate() {
		return mPlayDate;
	}
	
	public List<ProgramData> getmProgramData() {
		return mProgramData;
	}
	
	public void setChannelName(String pChannelName) {
		this.channelName = pChannelName;
	}
	
	public void setChannelUuid(String pChannelUuid) {
		this.channelUuid = pChannelUuid;
	}
	
	public void setId(int pId) {
		this.id = pId;
	}
	
	public void setmPlayDate(long pMPlayDate) {
		this.mPlayDate = pMPlayDate;
	}
	
	public void setmProgramData(List<ProgramData> pMProgramData) {
		this.mProgramData = pMProgramData;
	}
	
	
}
