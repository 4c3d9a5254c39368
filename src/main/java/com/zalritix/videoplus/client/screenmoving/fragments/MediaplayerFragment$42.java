package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

/**
 * Back button: in portrait (1) calls exitPlayer() and suppresses the transition animation; in
 * landscape (2) it returns to sensor-portrait (7) instead.
 */
final class MediaplayerFragment$42 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$42(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        int orientation = fragment.mActivity.getResources().getConfiguration().orientation;
        switch(orientation) {
            case 1: {
                fragment.exitPlayer();
                fragment.mActivity.overridePendingTransition(0, 0);
                break;
            }
            case 2: {
                // Last case, so no break is needed.
                fragment.mActivity.setRequestedOrientation(7);
            }
        }
    }
}
