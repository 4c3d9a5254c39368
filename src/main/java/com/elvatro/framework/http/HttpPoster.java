/*
 * Sends form-encoded POSTs either blocking in postForm or on a shared pool in asyncPost2, which
 * wraps postForm and reports through an HttpCallback. Pending async tasks are kept in GlobalData
 * under a caller-supplied tag so that cancel2 can find and interrupt them. postForm returns the
 * body only for status 200 and passes checked exceptions up undeclared.
 */
package com.elvatro.framework.http;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.elvatro.framework.common.GlobalData;

public class HttpPoster {
	
	private static String logTag = HttpPoster.class.getSimpleName();
	
	/**
	 * 以表单方式同步发送POST请求
	 * @return 状态码为200时返回响应内容，否则返回null
	 */
	public static String postForm(String url, List<NameValuePair> param)
	{
		Log.d(logTag, "post() start url=" + url);
		
		// Only a null or empty URL is rejected; a bare path from an unset base address passes this
		// check.
		if(url == null || url.length() <= 0){
			Log.e(logTag, "post(): url is null!");
			throw new IllegalArgumentException();
		} // end of if
		
		String result = null;
		try {
			HttpPost request = new HttpPost(url);
			
			if(param != null){
				// Parameters are encoded as UTF-8 form data; a null list sends the POST with no
				// entity.
				request.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
				Log.d(logTag, "post parm = " +  new UrlEncodedFormEntity(param, HTTP.UTF_8).toString());

				String attrString = "";
				for (int i = 0; i < param.size(); i++) {
					attrString += param.get(i).getName() + "=" + param.get(i).getValue() + "&";

				}
				Log.d("getdata","post args="+ attrString);
			}else{
				Log.d(logTag, "post() param is null.");
			} // end of if-else

			// A new client is created on every call, with a 10000 ms (10 s) limit for connecting
			// and another for reading.
			DefaultHttpClient client=new DefaultHttpClient();
			//设置本次连接的超时时间，单位ms
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			//设置读取超时时间
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
			HttpResponse response = client.execute(request);
			StatusLine stateLine = response.getStatusLine();
			if(stateLine != null){
				int state = stateLine.getStatusCode();
				// Any status other than 200, including other 2xx codes, yields null rather than an
				// exception.
				if(state == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				}else{
					Log.e(logTag, "post(): state: " + state);
				} // end of if-else
			}else{
				Log.e(logTag, "post(): stateLine is null!");
			} // end of if-else
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (ClientProtocolException e) {
			throw rethrowUnchecked(e);
		} catch (IOException e) {
			throw rethrowUnchecked(e);
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		} // end to try-catch
		Log.d(logTag, "post() end");
		return result;
	}
	
	public static void asyncPost2( final HttpCallback callback, final String url, final List<NameValuePair> params, final String tag)
	{
		Log.d(logTag, "asyncPost() start");
		// The task runs postForm on the second GlobalData pool, so the callback is invoked on that
		// pool thread, not on the caller's.
		Future<String> future = GlobalData.getInstance().getThreadPool2().submit(new Callable<String>() {
			@Override
			public String call() {
				String result = null;
				try {
					result = postForm(url, params);
					String attrString="";
					if(params!=null)
					{
						for(int i=0;i<params.size();i++){
							attrString += params.get(i).getName() + "=" + params.get(i).getValue() + "&";

						}
					}
					Log.d("getdata","post async args="+ attrString);
					// The tag entry is removed before the callback runs; an exception thrown by
					// onSuccess itself lands in the catch and also reaches onError.
					GlobalData.getInstance().removeFuture2(tag);
					callback.onSuccess(result);
				} catch (Exception e) {
					GlobalData.getInstance().removeFuture2(tag);
					callback.onError(e);
				} //end of try-catch
				return null;
			} // end of call
		});
		// The future is registered under the tag only after submit returns, so cancel2 can reach
		// it once asyncPost2 has returned.
		if(future != null){
			GlobalData.getInstance().addFuture2(tag, future);
		} // end of if
		Log.d(logTag, "asyncPost() end");
	} // end of asyncPost2
	
	public static void cancel2(String tag)
	{
		Log.d(logTag, "cancel() start.");
		Future<String> future = GlobalData.getInstance().getFuture2(tag);
		if(future != null){
			// cancel(true) interrupts the pool thread if the task is running, and the entry is
			// removed whether or not the cancel succeeds.
			future.cancel(true);
			GlobalData.getInstance().removeFuture2(tag);
		} // end of if
		Log.d(logTag, "cancel() end.");
	} // end of cancel
	
	// 将受检异常原样抛出，而无需在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler accepts the throw,
		// while at run time the original checked exception propagates unchanged; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}
} // end of HttpPoster
