/*
 * Click handler for the more-settings button that opens the more-operations popup under the player
 * top view, passing the collected state read from the host activity.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.View;

import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

/**
 * 更多设置
 */
final class MediaplayerFragment$3 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$3(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The host activity must be a TeleplayDetailsActivity; any other activity makes the cast
        // throw ClassCastException.
        PopupHelper.showMoreOperation2(this.fragment.mContext,
                this.fragment.mPlayerTopView,
                ((TeleplayDetailsActivity) this.fragment.mActivity).isCollected);
    }
}
