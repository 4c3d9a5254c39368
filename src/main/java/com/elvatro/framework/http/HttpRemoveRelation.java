package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Unbinds a phone user from a TV on the relation server, through the async pool.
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

	public final void removeRelationAsync(HttpCallback callback, String tvAnonymousUid, String uid, String userId){
		this.callback = callback;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("tvAnonymousUid", tvAnonymousUid));
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("userId", userId));
		HttpPoster.asyncPost2(callback, ApiUrls.removeRelationUrl(), param, key);
	}
	
}
