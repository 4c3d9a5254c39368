/*
 * Maps the three size radio buttons of the settings popup to video scale types: fullscreen to
 * NONE, 100 to FIT_CENTER and 50 to CENTER_INSIDE.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.widget.RadioGroup;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.zalritix.videoplus.client.jstp.R;

final class MediaplayerFragment$26 implements RadioGroup.OnCheckedChangeListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$26(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.popupwindow_mediaplayer_setting_size_fullscreen:
                this.fragment.videoView.setScaleType(ScaleType.NONE);
                return;
            case R.id.popupwindow_mediaplayer_setting_size_100:
                this.fragment.videoView.setScaleType(ScaleType.FIT_CENTER);
                return;
            case R.id.popupwindow_mediaplayer_setting_size_50:
                this.fragment.videoView.setScaleType(ScaleType.CENTER_INSIDE);
                return;
            // Any other checked id, including -1 when the group is cleared, leaves the scale type
            // unchanged.
            default:
                return;
        }
    }
}
