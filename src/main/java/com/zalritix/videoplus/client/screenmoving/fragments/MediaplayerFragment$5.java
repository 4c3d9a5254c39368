/*
 * Play/pause button handler. It does nothing until a video view exists, and nothing while the
 * network go-on button is visible (0 is View.VISIBLE). Each press flips isUserPaused and the icon.
 * It then either drives the local video view or, when casting, sends a resume or pause message
 * with the current episode index and position. Pauses are timed: pauseCount counts them, and each
 * resume appends the pause length to pauseTimes.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;

final class MediaplayerFragment$5 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$5(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        if(fragment.mOnlineVideoView != null) {
            if(fragment.mNetworkGoOnButton.getVisibility() != 0) {
                if(fragment.isUserPaused) {
                    fragment.endPauseTime = System.currentTimeMillis();
                    // For example, a pause started at 10,000 ms and resumed at 13,500 ms adds
                    // 3,500.
                    fragment.pauseTimes.add(fragment.endPauseTime - fragment.startPauseTime);
                    fragment.mStartView.setImageResource(R.drawable.img_playing_white);
                    if(fragment.isCastScreen) {
                        // When casting, the local view is neither started nor paused, because the
                        // remote device does the playing.
                        MessageSender.sendCastControlMessage(fragment.mProgramDetail, fragment.mCastDevice, "resume", fragment.mCurrSubIndex, fragment.mCurrPosition);
                    } else {
                        fragment.mOnlineVideoView.start();
                    }
                    fragment.isUserPaused = false;
                } else {
                    ++fragment.pauseCount;
                    fragment.startPauseTime = System.currentTimeMillis();
                    fragment.mStartView.setImageResource(R.drawable.img_pause_white);
                    if(fragment.isCastScreen) {
                        MessageSender.sendCastControlMessage(fragment.mProgramDetail, fragment.mCastDevice, "pause", fragment.mCurrSubIndex, fragment.mCurrPosition);
                    } else {
                        fragment.mOnlineVideoView.pause();
                    }
                    fragment.isUserPaused = true;
                }
            }
        }
    }
}
