/*
 * Brightness slider listener that turns the 0..100 progress into the window's screenBrightness on
 * every change; the touch start and stop callbacks do nothing.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.WindowManager;
import android.widget.SeekBar;

final class MediaplayerFragment$27 implements SeekBar.OnSeekBarChangeListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$27(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                              boolean fromUser) {
        this.fragment.brightness = this.fragment.activity
                .getWindow().getAttributes().screenBrightness;
        if (this.fragment.brightness <= 0.0f) {
            this.fragment.brightness = 0.5f;
        }
        if (this.fragment.brightness < 0.01f) {
            this.fragment.brightness = 0.01f;
        }
        WindowManager.LayoutParams mlayoutParams = this.fragment.activity
                .getWindow().getAttributes();
        // The progress is divided by 100 and clamped to 0.01..1.0, so 35 gives 0.35 and 0 gives
        // 0.01 rather than 0.
        mlayoutParams.screenBrightness = ((float) progress) / 100.0f;
        if (mlayoutParams.screenBrightness > 1.0f) {
            mlayoutParams.screenBrightness = 1.0f;
        } else if (mlayoutParams.screenBrightness < 0.01f) {
            mlayoutParams.screenBrightness = 0.01f;
        }
        // The modified attributes must be set back on the window for the new brightness to take
        // effect.
        this.fragment.activity.getWindow().setAttributes(
                mlayoutParams);
    }
}
