package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;

import master.flame.danmaku.a.c;

/**
 * Danmaku listener: the shown-item callback only logs, and the no-argument callback calls b() on
 * the fragment's danmaku view.
 */
final class MediaplayerFragment$34 implements c.a {
    final MediaplayerFragment fragment;

    MediaplayerFragment$34(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void a(master.flame.danmaku.danmaku.model.c danmaku) {
        Log.d("DFM", "danmakuShown(): text=" + danmaku.b_3);
    }

    @Override
    public final void a() {
        fragment.danmakuView.b();
    }
}
