/*
 * One-shot layout listener that stores the video layout's measured width in lastBufferPercent and
 * its height in lastPosition once layout has happened.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.view.ViewTreeObserver;

final class MediaplayerFragment$30 implements ViewTreeObserver.OnGlobalLayoutListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$30(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first means later layout passes do not overwrite the stored size.
        fragment.videoViewLayout.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        fragment.lastBufferPercent = fragment.videoViewLayout
                .getWidth();
        fragment.lastPosition = fragment.videoViewLayout
                .getHeight();
    }
}
