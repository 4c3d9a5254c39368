/*
 * After a seek completes, hides cacheProgressBar, which the buffer listener may have made visible;
 * playback itself is not touched here.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

/**
 * 播放器拖拽回调
 *
 */
final class MediaplayerFragment$16 implements OnSeekCompletionListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$16(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSeekComplete() {
        Log.d(MediaplayerFragment.TAG, "mVideoView seek");
        this.fragment.cacheProgressBar.setVisibility(View.GONE);
    }
}
