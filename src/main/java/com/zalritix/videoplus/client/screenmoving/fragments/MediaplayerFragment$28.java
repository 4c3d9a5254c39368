/*
 * Episode grid click handler: it closes the popup, plays the clicked position through
 * playVideoWithPos2, and reports that same position to mCallback.onEpisodeChanged, in that order.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * 集数选择
 */
final class MediaplayerFragment$28 implements AdapterView.OnItemClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$28(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.popupWindow.dismiss();
        this.fragment.playVideoWithPos2(position);
        this.fragment.mCallback.onEpisodeChanged(
                position);
    }
}
