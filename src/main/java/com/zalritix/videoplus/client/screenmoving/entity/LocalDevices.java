/*
 * Holds a TV device's anonymous uid and display name, set and read only through setters and
 * getters.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

public class LocalDevices extends VPBase {

	/**
	 * Kept at 1 so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String tvAnonymousUid;
	private String tvName;

	public LocalDevices() {
		super();
	}

	public String getTvAnonymousUid() {
		return tvAnonymousUid;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvAnonymousUid(String tvAnonymousUid) {
		this.tvAnonymousUid = tvAnonymousUid;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

}
