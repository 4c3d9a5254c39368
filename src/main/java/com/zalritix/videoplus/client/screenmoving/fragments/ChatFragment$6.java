package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;

/**
 * Upload callback that turns a successful voice upload into a MSG_UPLOAD_SUCCESS message for the
 * fragment handler.
 */
public final class ChatFragment$6 implements MovingApi.ResultCallback2 {

	public ChatFragment$6(ChatFragment fragment, float duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	@Override
	public final void onSuccess2(String result) {
		Message message = Message.obtain();
		message.obj = result;
		message.what = ChatFragment.MSG_UPLOAD_SUCCESS;
		// The float duration is cut to whole seconds, so 4.9 becomes 4.
		message.arg2 = (int) duration;
		fragment.handler.sendMessage(message);
	}

	@Override
	public final void onFailure2(String message) {
		// Failure is only logged; no message reaches the handler.
		Log.d(ChatFragment.LOG_TAG, "uploadFile() first failed.");
	}

	final ChatFragment fragment;
	final float duration;
}
