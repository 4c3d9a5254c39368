package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Danmaku drawing callback: danmakuShown only logs, and prepared calls start() on the fragment's
 * danmaku view.
 */
final class MediaplayerFragment$34 implements DrawHandler.Callback {
    final MediaplayerFragment fragment;

    MediaplayerFragment$34(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void danmakuShown(BaseDanmaku danmaku) {
        Log.d("DFM", "danmakuShown(): text=" + danmaku.text);
    }

    @Override
    public final void prepared() {
        fragment.danmakuView.start();
    }
}
