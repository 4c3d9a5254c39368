/*
 * Zoom button that switches between portrait and landscape. From portrait (1) it requests sensor
 * landscape (6) and shows the zoom-out icon. From landscape (2) it requests sensor portrait (7)
 * and shows the zoom-in icon. Any other orientation value does nothing.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.util.Log;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;

final class MediaplayerFragment$8 implements View.OnClickListener {
    final MediaplayerFragment fragment;

    MediaplayerFragment$8(MediaplayerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.d(MediaplayerFragment.TAG, "mImageZoomIn click");
        int orientation = fragment.mActivity.getResources().getConfiguration().orientation;
        if(orientation == 1) {
            fragment.mZoomView.setImageResource(R.drawable.img_zoom_out);
            fragment.mActivity.setRequestedOrientation(6);
        } else if(orientation == 2) {
            fragment.mZoomView.setImageResource(R.drawable.img_zoom_in);
            fragment.mActivity.setRequestedOrientation(7);
        }
    }
}
