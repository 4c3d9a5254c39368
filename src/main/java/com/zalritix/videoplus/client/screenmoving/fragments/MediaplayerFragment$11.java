/*
 * Episode list click handler: it closes the episode popup and then passes the clicked row index,
 * unchanged, to the fragment's selectEpisode.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * 剧集选择
 */
final class MediaplayerFragment$11 implements AdapterView.OnItemClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$11(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.hideEpisodePopup();
        // The row position is used directly as the episode index, so the list order must match the
        // fragment's episode order.
        this.fragment.selectEpisode(position);
    }
}
