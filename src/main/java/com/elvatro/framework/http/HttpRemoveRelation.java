package com.elvatro.framework.http;

import android.util.Log;

/**
 * Only creates a request key; it has no request method of its own.
 */
public class HttpRemoveRelation
{
	public String key = null; // 请求的唯一标识
	public HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	public final String tag = HttpRemoveRelation.class.getSimpleName(); // 标签

	/**
	 * 构造函数
	 */
	public HttpRemoveRelation(){
		Log.d(tag, "HttpRemoveRelation() start.");
		_initKey();
		Log.d(tag, "HttpRemoveRelation() end.");
	} // end of HttpRemoveRelation

	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		// The key is the timestamp in milliseconds joined to a random integer from 0 to 99.
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey
	
}
