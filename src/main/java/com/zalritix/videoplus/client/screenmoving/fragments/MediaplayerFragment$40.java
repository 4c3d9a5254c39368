/*
 * Click listener with an empty onClick, so a click on its view has no effect on the fragment or
 * the player.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

final class MediaplayerFragment$40 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$40(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
