/*
 * Writes the phone's music stream volume whenever the phone volume bar changes, using the range
 * and AudioManager held by the EventControlView it was built with.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views;

import android.media.AudioManager;
import android.widget.SeekBar;

public final class PhoneVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EventControlView view;

    public PhoneVolumeSeekListener(EventControlView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division, then truncation: a range of 15, a bar max of 100 and progress 47 give
        // 7.05, so 7; flags 0 shows no system volume UI.
        int volume = (int) (view.phoneMaxVolume * progress / (view.phoneVolumeSeekBar.getMax()*1.0f));
        if (volume > view.phoneMaxVolume) {
            volume = view.phoneMaxVolume;
        }

        view.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
