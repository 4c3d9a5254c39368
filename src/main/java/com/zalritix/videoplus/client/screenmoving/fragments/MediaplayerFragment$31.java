/*
 * Passes a MovingApi result on to the fragment's handler, which decides what to do with it. On
 * success it posts message 48 with the result string in obj. On failure it posts an empty message
 * 49; the failure text is only logged.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.MovingApi;

public final class MediaplayerFragment$31 implements MovingApi.ResultCallback2 {
    final MediaplayerFragment fragment;

    public MediaplayerFragment$31(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onSuccess2(String result) {
        Log.d(MediaplayerFragment.TAG, "onSuccess result = " + result);
        // Message.obtain takes a Message from the system pool. Once sendMessage queues it, the
        // handler owns it.
        android.os.Message message = Message.obtain();
        message.obj = result;
        message.what = 48;
        fragment.handler.sendMessage(message);
    }

    @Override
    public final void onFailure2(String result) {
        Log.d(MediaplayerFragment.TAG, "onFailure result = " + result);
        fragment.handler.sendEmptyMessage(49);
    }
}
