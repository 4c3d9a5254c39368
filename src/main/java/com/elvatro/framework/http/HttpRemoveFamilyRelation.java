/*
 * Holds only a request key, built at construction from the millisecond clock plus a random 0–99,
 * and public key, callback and tag fields; no request is sent from this class.
 */
package com.elvatro.framework.http;

import android.util.Log;

public class HttpRemoveFamilyRelation
{
	public String key = null; // 请求的唯一标识
	public HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	public final String tag = HttpRemoveFamilyRelation.class.getSimpleName(); // 标签

	/**
	 * 构造函数
	 */
	public HttpRemoveFamilyRelation(){
		Log.d(tag, "HttpRemoveFamilyRelation() start.");
		_initKey();
		Log.d(tag, "HttpRemoveFamilyRelation() end.");
	} // end of HttpRemoveFamilyRelation

	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey
	
}
