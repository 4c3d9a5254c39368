/*
 * Click listener for danmaku overlay items that only logs under the "DFM" tag. The collection
 * overload logs how many danmakus were hit, and the single-item overload logs that item's text.
 * Neither changes fragment state.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

final class MediaplayerFragment$39 implements IDanmakuView.OnDanmakuClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$39(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onDanmakuClick(IDanmakus danmakus) {
        Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
    }

    @Override
    public final void onDanmakuClick(BaseDanmaku danmaku) {
        Log.d("DFM", "onDanmakuClick text:" + danmaku.text);
    }
}
