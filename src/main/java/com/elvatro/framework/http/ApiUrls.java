/*
 * Builds each multi-screen service endpoint by appending a fixed path to one shared base address.
 */
package com.elvatro.framework.http;

public final class ApiUrls
{
	/**
	 * Read on every call rather than captured, so setBaseUrl must run before the first request;
	 * until then each method returns only its path, e.g. "/confirmTvNet".
	 */
	private static String baseUrl = "";	// api的根地址
	
	public static void setBaseUrl(String url)
	{
		baseUrl = url;
	}
	
	public static String isTogetherUrl(){
		return baseUrl + "/ms_is_together";
	}
	
	/**
	 * 获取手机列表HTTP服务的地址
	 */
	public static String phoneListUrl(){
		return baseUrl + "/ms_get_phoneList";
	} 
	
	/**
	 * 获取电视列表HTTP服务的地址
	 */
	public static String tvListUrl(){
		return baseUrl + "/ms_get_tvList";
	} 
	
	public static String distrustTvsUrl(){
		return baseUrl + "/getDistrustTvs";
	}
	
	/**
	 * 取消远程配对HTTP服务地址
	 */
	public static String removeRelationUrl(){
		return baseUrl + "/ms_remove_relation";
	}
	
	public static String removeFamilyRelationUrl(){
		return baseUrl + "/removeFamilyRelation";
	}
	
	public static String confirmTvNetUrl(){
		return baseUrl + "/confirmTvNet";
	}
	
	public static String updatePhoneInfoUrl(){
		return baseUrl + "/ms_update_phoneInfo";
	}

}
