/*
 * Touch listener on the player surface that ends gestures and passes every event to mGesture. On
 * finger down (action 0) it removes pending message 24. On finger up (action 1) it applies a
 * pending seek when scrollDirection is 1, dismisses any cast loading dialog, resets
 * scrollDirection and toggles the control bar.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;

final class MediaplayerFragment$9 implements View.OnTouchListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$9(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Log.d(MediaplayerFragment.TAG, "onTouch");
        if(event.getAction() == 1) {
            if(fragment.scrollDirection == 1) {
                // pendingEpisode is in seconds here, so times 1000 gives milliseconds. When
                // casting, the same seek also goes to the device and the progress bar is set.
                fragment.seekTo(fragment.pendingEpisode * 1000);
                if(fragment.isCastScreen) {
                    MessageSender.sendCastControlMessage(fragment.mProgramDetail, fragment.mCastDevice, "seek", fragment.mCurrSubIndex, fragment.pendingEpisode * 1000);
                    fragment.mProgressView.setProgress(fragment.pendingEpisode);
                }
            }

            if(fragment.mCastLoadingDialog != null) {
                fragment.mCastLoadingDialog.dismiss();
            }

            fragment.scrollDirection = 0;
            // The bar is updated with the current flag first, and only then is the flag flipped.
            fragment.updateControlBar2(fragment.isControlBarVisible);
            if(fragment.isControlBarVisible) {
                fragment.isControlBarVisible = false;
            } else {
                fragment.isControlBarVisible = true;
            }
        } else if(event.getAction() == 0) {
            fragment.handler.removeMessages(24);
        }

        this.fragment.mGesture.onTouchEvent(event);
        // Returning true consumes every event, so the view's own click handling never runs.
        return true;
    }
}
