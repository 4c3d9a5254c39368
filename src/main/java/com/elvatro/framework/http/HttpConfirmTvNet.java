/*
 * Confirms a TV network with a blocking form POST to the confirmTvNet endpoint and returns the raw
 * response text. Construction only prepares a request key; confirmTvNet builds the form, drops an
 * empty area and delegates to HttpPoster.postForm, blocking for up to its timeouts.
 */
package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpConfirmTvNet
{
	private String key = null; // 请求的唯一标识
	private HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	private final String tag = HttpConfirmTvNet.class.getSimpleName(); // 标签
	
	/**
	 * 构造函数
	 */
	public HttpConfirmTvNet(){
		Log.d(tag, "HttpGetTVList() start.");
		_initKey();
		Log.d(tag, "HttpGetTVList() end.");
	} // end of HttpConfirmTvNet
	
	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		// The key is the millisecond clock followed by a random 0–99 with no padding, e.g. clock
		// 5000 and random 7 give "50007".
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey

	public final String confirmTvNet(String phoneUid, String tvUids, String identityNet, String reportUids, String area)
	{
		Log.d(tag, "HttpConfirmTvNet start() start.");
		
		String result = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phoneUid", phoneUid));
		param.add(new BasicNameValuePair("tvUids", tvUids));
		param.add(new BasicNameValuePair("identityNet", identityNet));
		param.add(new BasicNameValuePair("reportUids", reportUids));
		// area is optional and is left out when null or empty; the other four fields are always
		// added.
		if(area != null && !"".equals(area)){
			param.add(new BasicNameValuePair("area", area));
		} // end of if
		Log.d(tag, "HttpConfirmTvNet start phoneUid:"+phoneUid+",tvUids:"+tvUids+",identityNet:"+identityNet+",reportUids:"+reportUids);
		// Any failure inside postForm, including checked I/O errors it rethrows, is printed and
		// swallowed, so a null result means either a non-200 status or an exception.
		try {
			result = HttpPoster.postForm(ApiUrls.confirmTvNetUrl(), param);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, "HttpConfirmTvNet start() end result="+result);
		return result;
	}
	
} // end of HttpConfirmTvNet
