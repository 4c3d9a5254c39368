/*
 * Reports device state to the is-together endpoint, either blocking through reportDeviceInfo,
 * which returns the response text or null, or through reportDeviceInfoAsync, which hands the
 * request to HttpPoster.asyncPost2 under this instance's key. Both build a form with states, init,
 * reportType and operType always present, and version and area only when set. Because the key is
 * public, a caller can pass it to HttpPoster.cancel2 to stop a pending async report.
 */
package com.elvatro.framework.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpReportDeviceInfo
{
	public String key = null; // 请求的唯一标识
	private HttpCallback callback = null; // HTTP请求回调接口，用于通知请求完成
	public final String tag = HttpReportDeviceInfo.class.getSimpleName(); // 标签

	public HttpReportDeviceInfo(){
		Log.d(tag, "HttpReportDeviceInfo() start.");
		_initKey();
		Log.d(tag, "HttpReportDeviceInfo() end.");
	}
	
	// 生成请求的唯一标识
	private void _initKey(){
		Log.d(tag, "_initKey() start.");
		key = String.valueOf(System.currentTimeMillis());
		key = key + String.valueOf((int)(Math.random() * 100));
		Log.d(tag, "_initKey() end.");
	}
	
	public final String reportDeviceInfo(String states, String init, String reportType, String operType, String version, String area)
	{
		Log.d(tag, "start() start.");
		Log.d(tag, "HttpReportDeviceInfo start. reportType:"+reportType+",operType:"+operType+",init:"+init);
		String result = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("states", states));
		param.add(new BasicNameValuePair("init", init));
		param.add(new BasicNameValuePair("operType", operType));
		param.add(new BasicNameValuePair("reportType", reportType));
		// version is compared case-sensitively here, unlike in the list requests: "default" is
		// dropped but "Default" is sent.
		if(version != null && !"default".equals(version)){
			param.add(new BasicNameValuePair("version", version));
		} // end of if
		if(area != null && !"".equals(area)){
			param.add(new BasicNameValuePair("area", area));
		} // end of if
		// Failures are printed and swallowed, so null covers both errors and non-200 replies.
		try {
			result = HttpPoster.postForm(ApiUrls.isTogetherUrl(), param);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, "start() end.");
		return result;
	}
	
	/**
	 * 开始异步请求
	 * @param callback 请求完成时的回调
	 * @param states:String。上报的状态。
	 * @param init:String。是否初始化上报。
	 * @param reportType:String。上报类型。
	 * @param operType:String。操作类型。
	 * @param version:String。版本号，为"default"时不发送。
	 * @param area:String。地区，为空时不发送。
	 * @return 始终返回false
	 */
	public final boolean reportDeviceInfoAsync(HttpCallback callback, String states, String init, String reportType, String operType, String version, String area){
		Log.d(tag, "start() start.");
		Log.d(tag, "HttpReportDeviceInfo startAsync. reportType:"+reportType+",operType:"+operType+",init:"+init);
		this.callback = callback;
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("states", states));
		param.add(new BasicNameValuePair("init", init));
		param.add(new BasicNameValuePair("reportType", reportType));
		param.add(new BasicNameValuePair("operType", operType));
		if(version != null && !"default".equals(version)){
			param.add(new BasicNameValuePair("version", version));
		} // end of if
		if(area != null && !"".equals(area)){
			param.add(new BasicNameValuePair("area", area));
		} 

		// The instance key is the pool tag, and it is fixed at construction, so repeated async
		// calls on one instance reuse the same tag.
		HttpPoster.asyncPost2(callback, ApiUrls.isTogetherUrl(), param, key);
		Log.d(tag, "start() end.");
		// The return value is always false and carries no status; results arrive only through the
		// callback.
		return false;
	}
}
