/*
 * Player error handler that either shows the no-network notice or retries playback, depending on
 * whether a mobile or Wi-Fi network is connected. It returns true on both paths.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnErrorListener;

/**
 * 播放器异常
 */
final class MediaplayerFragment$17 implements OnErrorListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$17(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError() {
        Log.d(MediaplayerFragment.TAG, "onError");

        NetworkInfo mobNetInfo = fragment.connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = fragment.connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo counts as disconnected. Only when neither network is connected is
        // the notice shown, with the 4G text, continue button, charge tip and buy button hidden so
        // that only the no-network text remains in networkStateLayout.
        if ((mobNetInfo == null || !mobNetInfo.isConnected())
                && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            fragment.networkStateLayout
                    .setVisibility(View.VISIBLE);
            fragment.noNetworkText
                    .setVisibility(View.VISIBLE);
            fragment.network4gText.setVisibility(View.GONE);
            fragment.networkGoonButton
                    .setVisibility(View.GONE);
            fragment.chargeTipText.setVisibility(View.GONE);
            fragment.buyNowButton.setVisibility(View.GONE);
        } else {
            // With either network connected, retryPlayback is called straight away.
            fragment.retryPlayback();
        }

        return true;
    }
}
