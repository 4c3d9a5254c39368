package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.view.View;

import com.devbrackets.android.exomedia.a.b;
import com.zalritix.videoplus.client.jstp.R;

/**
 * 播放结束后自动播放下一集
 * 
 */
final class MediaplayerFragment$14 implements b {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$14(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.cacheProgressBar.setVisibility(View.GONE);
        fragment.currentPosition =
                fragment.videoDuration;
        
        /**
         * 更新播放进度条/文本信息
         */
        android.os.Message message = new android.os.Message();
        message.what = 11;
        fragment.handler.sendMessage(message);
        fragment.resetLoadingState();
        // Reset to zero before moving on, so the next episode starts from the beginning.
        fragment.currentPosition = 0;
        // The last episode depends on order: with "asc" it is the final list index, with "desc" it
        // is index 0. Playback stops there instead of advancing.
        if ((fragment.programDetail.mOrderType
                .equalsIgnoreCase("asc") && fragment.currentEpisodeIndex == fragment.programDetail.mPlayerList
                .size() - 1)
                || (fragment.programDetail.mOrderType
                        .equalsIgnoreCase("desc") && fragment.currentEpisodeIndex == 0)) {
            fragment.playPauseImage
                    .setImageResource(R.drawable.img_pause_white);
            fragment.handleLastEpisode();
        } else if (fragment.currentEpisodeIndex < fragment.programDetail.mPlayerList
                .size() && fragment.currentEpisodeIndex >= 0) {
            // Any order other than "asc" steps backwards. An index outside the list skips the
            // advance entirely, and the callback is told nothing.
            if (fragment.programDetail.mOrderType
                    .equalsIgnoreCase("asc")) {
                fragment.currentEpisodeIndex++;
            } else {
                fragment.currentEpisodeIndex--;
            }
            fragment.playVideoWithPos2(fragment.currentEpisodeIndex);
            fragment.playbackCallback.onEpisodeSelected2(
                    fragment.currentEpisodeIndex);
        }
    }
}
