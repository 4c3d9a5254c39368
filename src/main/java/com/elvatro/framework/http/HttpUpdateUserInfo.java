/*
 * Only prepares a request key from the millisecond clock plus a random 0–99 and exposes public
 * key, callback and tag fields; the class sends no request.
 */
package com.elvatro.framework.http;

import android.util.Log;

public class HttpUpdateUserInfo

{
	public String key = null; // 请求的唯一标识
	public HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	public final String tag = HttpUpdateUserInfo.class.getSimpleName(); // 标签

	public HttpUpdateUserInfo(){
		Log.d(tag, "HttpUpdateUserInfo() start.");
		_initKey();
		Log.d(tag, "HttpUpdateUserInfo() end.");
	}
	
	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	}
	
} // end of HttpUpdateUserInfo
