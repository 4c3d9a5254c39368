/*
 * Click handler for the zoom button that switches screen mode using the current configuration
 * orientation. In portrait it shows the zoom-out icon and finishes the hosting activity. In
 * landscape it shows the zoom-in icon and requests sensor-driven portrait.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 横竖屏切换
 */
final class MediaplayerFragment$10 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$10(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Any orientation other than portrait or landscape, such as undefined, matches neither
        // branch, and the click does nothing.
        int orientation = this.fragment.activity.getResources()
                .getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.fragment.zoomImage
                    .setImageResource(R.drawable.img_zoom_out);
            this.fragment.activity.finish();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.fragment.zoomImage
                    .setImageResource(R.drawable.img_zoom_in);
            this.fragment.activity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
