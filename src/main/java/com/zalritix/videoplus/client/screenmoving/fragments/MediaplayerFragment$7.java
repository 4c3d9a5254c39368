/*
 * Seek bar listener that works in whole seconds, so progress times 1000 gives the millisecond
 * position stored in mCurrPosition. During a drag isPlaying is false, and each change posts
 * message 11 with the formatted time. On release the position goes to the cast device, or is
 * applied locally with seekTo if it lies within videoDuration.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.os.Message;
import android.widget.SeekBar;

import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;

final class MediaplayerFragment$7 implements SeekBar.OnSeekBarChangeListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$7(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for programmatic progress changes, since fromUser is not checked.
        this.fragment.mCurrPosition = progress * 1000;
        Message msg = new Message();
        msg.what = 11;
        msg.obj = CommonUtil.formatDate(fragment.mCurrPosition);
        fragment.handler.sendMessage(msg);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        fragment.isPlaying = false;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        fragment.mProgressView.setProgress(progress);
        fragment.mCurrPosition = progress * 1000;
        if(fragment.isCastScreen) {
            MessageSender.sendCastControlMessage(fragment.mProgramDetail, fragment.mCastDevice, "seek", fragment.mCurrSubIndex, fragment.mCurrPosition);
        } else if(progress <= fragment.videoDuration / 1000) {
            fragment.seekTo(progress * 1000);
        }

        // isPlaying is restored whether or not a seek happened.
        fragment.isPlaying = true;
    }
}
