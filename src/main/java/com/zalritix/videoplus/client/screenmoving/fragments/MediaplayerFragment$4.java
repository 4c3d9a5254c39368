/*
 * Toggles the player's screen lock. Unlocking swaps the icon and shows the control bar. If system
 * auto-rotate is on, it also lets the activity follow the user's orientation preference again.
 * Locking hides the control bar and, in landscape, pins sensor-landscape so the player can't
 * rotate back to portrait.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;

final class MediaplayerFragment$4 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$4(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        // accelerometer_rotation is the system auto-rotate switch, where 1 means on. A missing
        // setting reads as 0.
        int sRotation = Settings.System.getInt(fragment.getActivity().getContentResolver(),
                "accelerometer_rotation", 0);
        Configuration mConfiguration = fragment.mActivity.getResources().getConfiguration();

        if(fragment.myMediaPlayerLockState) {
            fragment.mScreenLockView.setImageResource(R.drawable.screen_unlock);
            fragment.myMediaPlayerLockState = false;  //unlock
            fragment.updateControlBar2(true);
            if(sRotation == 1) {
                // Requested orientation 2 is the user's preferred orientation.
                fragment.mActivity.setRequestedOrientation(2);
            }
        } else {
            fragment.mScreenLockView.setImageResource(R.drawable.screen_lock);
            fragment.myMediaPlayerLockState = true;   //lock
            fragment.updateControlBar2(false);
            // Configuration orientation 2 is landscape. Locking in portrait leaves the requested
            // orientation as it is.
            if(mConfiguration.orientation == 2) {
                fragment.mZoomView.setImageResource(R.drawable.img_zoom_out);
                fragment.mActivity.setRequestedOrientation(6);
            }
        }
    }
}
