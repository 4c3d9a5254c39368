/*
 * Fetches the TV list for a phone with a blocking form POST to the TV-list endpoint and returns
 * the response text. Construction only prepares a clock-plus-random key; getTvList builds the
 * form, trims optional fields and delegates to HttpPoster.postForm.
 */
package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpGetTvList {

	private String key = null; // 请求的唯一标识
	private HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	private final String tag = HttpGetTvList.class.getSimpleName(); // 标签
	
	/**
	 * 构造函数
	 */
	public HttpGetTvList(){
		Log.d(tag, "HttpGetTVList() start.");
		_initKey();
		Log.d(tag, "HttpGetTVList() end.");
	} // end of HttpGetTVList
	
	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey
	
	/**
	 * 获取电视列表
	 * @param phoneId:String。当前请求中手机机Id
	 * @param type:String。需要获取的电视类型。
	 * @param area:String。地区，为空时不发送。
	 * @param version:String。版本号，为"default"时不发送。
	 * @return 请求返回的数据，一个JSON格式的字符串
	 */
	public final String getTvList(String phoneId, String type, String area, String version){
		Log.d(tag, "start() start.");
		String result = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phoneId", phoneId));
		param.add(new BasicNameValuePair("type", type));
		// area is sent only when non-null and non-empty, and version only when non-null and not
		// "default" ignoring case, so getTvList(p, t, "", "Default") posts just phoneId and type.
		if(area != null && !"".equals(area)){
			param.add(new BasicNameValuePair("area", area));
		} // end of if
		if(version != null && !"default".equalsIgnoreCase(version)){
			param.add(new BasicNameValuePair("version", version));
		} // end of if
		
		// Errors are printed and turned into a null return, the same value a non-200 status gives.
		try {
			result = HttpPoster.postForm(ApiUrls.tvListUrl(), param);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, "start() end result="+result);
		return result;
	}
	
} // end of HttpGetTVList
