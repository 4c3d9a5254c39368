/*
 * Handles the end of playback. It sets the position to the full duration for one display update,
 * resets the loading state, and then moves to the neighbouring episode in the list's order
 * direction. When the end of that order is reached it calls handleLastEpisode instead. A new index
 * is also reported through mCallback.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.zalritix.videoplus.client.jstp.R;

/**
 * 播放结束后自动播放下一集
 * 
 */
final class MediaplayerFragment$14 implements OnCompletionListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$14(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion() {
        fragment.mCacheProgressView.setVisibility(View.GONE);
        // mCurrPosition holds the duration only briefly; it is reset to 0 below, before the next
        // episode is chosen.
        fragment.mCurrPosition =
                fragment.videoDuration;
        
        /**
         * 更新播放进度条/文本信息
         */
        android.os.Message message = new android.os.Message();
        message.what = 11;
        fragment.handler.sendMessage(message);
        fragment.resetLoadingState();
        fragment.mCurrPosition = 0;
        // With "asc" order the last index ends the series, and with "desc" order index 0 does; for
        // a 10-item list, asc stops at index 9 and desc stops at 0.
        if ((fragment.mProgramDetail.mOrderType
                .equalsIgnoreCase("asc") && fragment.mCurrSubIndex == fragment.mProgramDetail.mPlayerList
                .size() - 1)
                || (fragment.mProgramDetail.mOrderType
                        .equalsIgnoreCase("desc") && fragment.mCurrSubIndex == 0)) {
            fragment.mStartView
                    .setImageResource(R.drawable.img_pause_white);
            fragment.handleLastEpisode();
        } else if (fragment.mCurrSubIndex < fragment.mProgramDetail.mPlayerList
                .size() && fragment.mCurrSubIndex >= 0) {
            // Any order type other than "asc" steps backwards here, so asc at index 3 plays 4 and
            // desc at 3 plays 2.
            if (fragment.mProgramDetail.mOrderType
                    .equalsIgnoreCase("asc")) {
                fragment.mCurrSubIndex++;
            } else {
                fragment.mCurrSubIndex--;
            }
            fragment.playVideoWithPos2(fragment.mCurrSubIndex);
            fragment.mCallback.onEpisodeChanged(
                    fragment.mCurrSubIndex);
        }
    }
}
