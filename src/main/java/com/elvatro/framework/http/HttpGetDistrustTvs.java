package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches distrusted TVs asynchronously, and the result arrives through the callback.
 */
public class HttpGetDistrustTvs {
	private String key = null; // 请求的唯一标识
	private HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	private final String tag = HttpGetDistrustTvs.class.getSimpleName(); // 标签

	/**
	 * 构造函数
	 */
	public HttpGetDistrustTvs(){
		Log.d(tag, "HttpGetTVList() start.");
		_initKey();
		Log.d(tag, "HttpGetTVList() end.");
	} // end of HttpGetDistrustTvs

	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		// Two objects built in the same millisecond can get equal keys, and the later one replaces
		// the earlier future under that tag.
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	} // end of _initKey

	/**
	 * 开始异步请求
	 * @param callback 请求完成时的回调
	 * @param phoneUid:String。当前请求的手机Uid。
	 * @param area:String。地区，为null时不发送。
	 * @param version:String。版本号，为"default"时不发送。
	 * @return 始终返回false
	 */
	public final boolean getDistrustTvsAsync(HttpCallback callback, String phoneUid, String area, String version){
		Log.d(tag, "startAsync() start.");
		this.callback = callback;

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phoneUid", phoneUid));
		// Unlike the other requests, an empty area string is still sent here; only null is
		// skipped.
		if(area != null){
			param.add(new BasicNameValuePair("area", area));
		} // end of if
		// The comparison ignores case, so "DEFAULT" is dropped as well.
		if(version != null && !"default".equalsIgnoreCase(version)){
			param.add(new BasicNameValuePair("version", version));
		} // end of if

		// The instance key is the cancel tag, so cancel2(key) can abort this request.
		HttpPoster.asyncPost2(this.callback, ApiUrls.distrustTvsUrl(), param, key);

		Log.d(tag, "startAsync() end.");
		return false;
	} // end of getDistrustTvsAsync
}
