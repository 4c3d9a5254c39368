package com.zalritix.videoplus.client.screenmoving.entity;

/**
 * 升级信息
 */
public class UpgradeInfo {
	public String appName;
	public String versionId;
	public String versionName;
	public String versionCode;
	public String packageLocation;
	public String packageSize;
	/**
	 * Kept as a string, like every field here.
	 */
	public String forceUpdate;
	public String packageMd5;
	public String upgradeContent;
}
