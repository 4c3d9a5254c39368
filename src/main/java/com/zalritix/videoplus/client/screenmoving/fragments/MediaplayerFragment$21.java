/*
 * Click handler that closes the charge tip layout and then hides the player control panel;
 * playback is neither started nor paused.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

final class MediaplayerFragment$21 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$21(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.chargeTipLayout.setVisibility(View.GONE);
        this.fragment.hideControlPanel();
    }
}
