/*
 * Fetches the phones for a TV with a blocking form POST to the phone-list endpoint and returns the
 * response body, expected as JSON. The constructor builds a request key from the clock and a
 * random number, which getPhoneList does not use. Optional fields are trimmed before the call is
 * handed to HttpPoster.postForm.
 */
package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取手机列表
 * 使用流程：构造对象、调用getPhoneList方法进行HTTP请求，最后获取请求的结果
 *
 */
public class HttpGetPhoneList {
	private String key = null; // 请求的唯一标识
	private HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	private final String tag = HttpGetPhoneList.class.getSimpleName(); // 标签

	/**
	 * 构造函数
	 */
	public HttpGetPhoneList(){
		Log.d(tag, "HttpGetPhoneList() start.");
		_initKey();
		Log.d(tag, "HttpGetPhoneList() end.");
	} // end of HttpGetPhoneList

	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey

	/**
	 * 获取手机列表
	 * @param tvAnonymousUid:String。当前请求中电视的匿名Uid
	 * @param type:String。返回类型
	 * @param version:String。版本号，为"default"时不发送
	 * @return 请求返回的数据，一个JSON格式的字符串
	 */
	public final String getPhoneList(String tvAnonymousUid, String type, String version){
		Log.d(tag, "start() start.");
		String result = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("tvAnonymousUid", tvAnonymousUid));
		param.add(new BasicNameValuePair("type", type));
		// version is dropped when null or equal to "default" in any letter case, so "DEFAULT" is
		// not sent either.
		if(version != null && !"default".equalsIgnoreCase(version)){
			param.add(new BasicNameValuePair("version", version));
		} // end of if
		// Exceptions are printed and swallowed, so callers get null both for errors and for
		// non-200 replies.
		try {
			result = HttpPoster.postForm(ApiUrls.phoneListUrl(), param);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, "start() end result="+result);
		return result;
	}

}
