/*
 * Maps the TV volume bar's progress onto the TV's reported range and sends the result through the
 * view's controller, if one is set.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views;

import android.widget.SeekBar;

public final class TvVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EventControlView view;

    public TvVolumeSeekListener(EventControlView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A range of 60, a bar max of 100 and progress 33 give 19.8, truncated to 19; this runs
        // for user drags and for setVolume alike.
        int volume = (int) (view.tvMaxVolume * progress / (view.tvVolumeSeekBar.getMax()*1.0f));
        if (volume > view.tvMaxVolume) {
            volume = view.tvMaxVolume;
        }
        if (view.controller != null) {
            view.controller.setVolumeInfo(volume);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
