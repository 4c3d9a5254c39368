/*
 * Click handler for the continue button on the no-Wi-Fi notice: it resumes local playback unless
 * casting, then hides the button and the notice.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

import com.zalritix.videoplus.client.jstp.R;

final class MediaplayerFragment$19 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$19(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (!fragment.isCastScreen) {
            fragment.mOnlineVideoView.start();
            fragment.mStartView
                    .setImageResource(R.drawable.img_playing_white);
        }
        // Both views are hidden even while casting, when playback is left untouched.
        fragment.mNetworkGoOnButton.setVisibility(
                View.GONE);
        fragment.mNoWifiLayout.setVisibility(
                View.GONE);
    }
}
