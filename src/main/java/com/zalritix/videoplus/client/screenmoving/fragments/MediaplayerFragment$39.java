package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;

/**
 * Danmaku click listener; both the group and the single-item callbacks only log, so taps change
 * nothing.
 */
final class MediaplayerFragment$39 implements IDanmakuView.OnDanmakuClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$39(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onDanmakuClick(l danmakus) {
        Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.a());
    }

    @Override
    public final void onDanmakuClick(c danmaku) {
        Log.d("DFM", "onDanmakuClick text:" + danmaku.b_3);
    }
}
