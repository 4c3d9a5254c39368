/*
 * Passes a MovingApi result on to the fragment's handler. On success it posts message 109 with the
 * raw result string as obj. On failure it posts an empty message 110 and only logs the failure
 * text.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;

public final class MediaplayerFragment$32 implements MovingApi.ResultCallback2 {
    final MediaplayerFragment fragment;

    public MediaplayerFragment$32(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onSuccess2(String result) {
        Log.d(MediaplayerFragment.TAG, "onSuccess result = " + result);
        android.os.Message message = Message.obtain();
        message.obj = result;
        message.what = 109;
        // The handler runs the message on its own looper thread, whatever thread this callback ran
        // on.
        fragment.handler.sendMessage(message);
    }

    @Override
    public final void onFailure2(String result) {
        Log.d(MediaplayerFragment.TAG, "onFailure result = " + result);
        fragment.handler.sendEmptyMessage(110);
    }
}
