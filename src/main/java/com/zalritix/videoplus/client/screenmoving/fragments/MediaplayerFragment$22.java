/*
 * Click handler that dismisses the network and charge notices by hiding the network state layout,
 * charge tip text, buy button and charge tip layout, then hides the control panel, leaving
 * playback untouched.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

final class MediaplayerFragment$22 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$22(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.networkStateLayout.setVisibility(View.GONE);
        this.fragment.chargeTipText.setVisibility(View.GONE);
        this.fragment.buyNowButton.setVisibility(View.GONE);
        this.fragment.chargeTipLayout.setVisibility(View.GONE);
        this.fragment.hideControlPanel();
    }
}
