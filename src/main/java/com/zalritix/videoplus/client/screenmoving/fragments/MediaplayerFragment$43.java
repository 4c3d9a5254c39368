/*
 * Reacts to presses of the danmaku button and keeps any connected cast device in step with the
 * on/off state.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;

/**
 * Toggles the danmaku display and swaps the button background to match; isDanmakuOn records the
 * new state.
 */
final class MediaplayerFragment$43 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$43(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        // The white-border transparent background marks danmaku as off, and the blue deep-gray one
        // marks it as on.
        if(fragment.isDanmakuOn) {
            this.fragment.danmakuButton
                    .setBackgroundResource(R.drawable.selector_btn_bg_white_border_transparent);
            this.fragment.danmakuView.hide();
            fragment.isDanmakuOn = false;
        } else {
            fragment.danmakuButton
                    .setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
            fragment.danmakuView.show();
            fragment.isDanmakuOn = true;
        }

        // This runs after isDanmakuOn is updated, so the device gets the new value. With no cast
        // device the toggle stays local.
        if (fragment.mCastDevice != null) {
            MessageSender.sendDanmuSwitchState(fragment.mCastDevice, fragment.isDanmakuOn);
        }
    }
}
