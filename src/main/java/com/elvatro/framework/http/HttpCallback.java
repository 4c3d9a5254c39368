package com.elvatro.framework.http;

/**
 * Both methods are called on the worker thread, not on the caller's thread.
 */
public interface HttpCallback {
	//实现此接口的对象，用于完成HTTP请求完成后的相应操作
	void onSuccess(String result);
	void onError(Exception e);
} // end of HttpCallback
