/*
 * Click handler for the episode button that opens the episode popup anchored at the top right, and
 * does nothing when there are no episode labels.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.Gravity;
import android.view.View;

/**
 * 选集按钮
 */
final class MediaplayerFragment$2 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$2(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 弹出选集窗口
        if (fragment.episodeLabels.size() > 0) {
            // showPopupWindow2 runs before showAtLocation, which then displays
            // fragment.popupWindow at offset 0,0 using the episode button's window as anchor.
            fragment.showPopupWindow2(
                    fragment.episodePopupView,
                    "relationView");
            fragment.popupWindow.showAtLocation(
                    fragment.episodeButton,
                    Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }
}
