/*
 * Buffer progress listener that shows the percentage on cacheProgressBar. When the fragment is
 * flagged as needing to resume, it first clears the loading state and seeks back to startPosition.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;

/**
 * 视频播放缓冲状态
 * 
 */
final class MediaplayerFragment$15 implements OnBufferUpdateListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$15(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        Log.d(MediaplayerFragment.TAG, "buffering percent = " + percent);
        if (fragment.needsResume) {
            fragment.resetLoadingState();
            fragment.seekAfterBuffering(
                    fragment.startPosition);
        }
        // Values outside 0..100, such as -1 or 150, hide the bar instead of setting an
        // out-of-range progress.
        if (percent < 0 || percent > 100) {
            fragment.cacheProgressBar
                    .setVisibility(View.GONE);
        } else {
            fragment.cacheProgressBar
                    .setVisibility(View.VISIBLE);
            fragment.cacheProgressBar.setProgress(percent);
        }
    }
}
