package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;

/**
 * Upload callback for a voice file: passes the result to the fragment's handler as message 101
 * with the recording length.
 */
public final class ChatPublicFragment$6 implements MovingApi.ResultCallback2 {
    final ChatPublicFragment fragment;

    final float seconds;

    public ChatPublicFragment$6(ChatPublicFragment fragment, float sec) {
        this.fragment = fragment;
        seconds = sec;
    }

    @Override
    public final void onSuccess2(String result) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 101;
        // Fraction is cut off, so 3.8 seconds becomes 3.
        msg.arg2 = (int) this.seconds;
        this.fragment.uiHandler.sendMessage(msg);
    }

    @Override
    public final void onFailure2(String result) {
        // Failure is only logged here; no message reaches the handler.
        Log.d(ChatPublicFragment.LOG_TAG, "uploadFile() first failed.");
    }
}
