/*
 * Holds the application's device, system and multi-screen profile settings as public mutable
 * String fields that callers read and assign directly, with no validation or locking. Most fields
 * start as "default"; flags are text too, so debugEnabled starts as the string "no" rather than a
 * boolean.
 */
package com.elvatro.framework.config;

public final class AppConfig{
	//描述应用的配置信息
	
	// system
	public String deviceType = "DEVICE"; //指设备类型
	public String deviceModel = "default"; //指设备型号
	public String osVersion = "default"; //指系统版本
	public String appVersion = "default"; //指app版本
	public String channel = "default";
	
	//deviceInfo 
	public String region = "default";
	public String language = "default"; // 语言
	public String userId = "default"; // 用户id
	public String macAddress = "default"; //MAC地址
	public String ipAddress = "default";  //ip地址
	public String productModel = "default"; //产品型号
	public String versionCode = "999999_1";  //版本代码
	public String debugEnabled = "no";

	// the phone user's multi-screen profile
	public String jId = "default";
	public String nickName = "default";
	public String serviceAddr = "default";
	public String jIdAddr = "default";
	public String faceImage = "default";
	public String tvName = "default";
	public String templateId = "default";
	public String msAddr = "default";
}
