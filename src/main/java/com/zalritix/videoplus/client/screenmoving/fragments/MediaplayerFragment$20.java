/*
 * Click handler on the no-network notice that acts only once a mobile or Wi-Fi connection is back.
 * When casting, it restores the cast background and the remote-control button; otherwise it
 * restarts playback at the current position. The notice is hidden in both cases and stays visible
 * while still offline.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

/**
 * 无网络时，点击无网络提示时触发
 * 
 */
final class MediaplayerFragment$20 implements View.OnClickListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$20(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Log.d(MediaplayerFragment.TAG, "noNetworkText click");
        NetworkInfo mobNetInfo = fragment.connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = fragment.connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobNetInfo != null && mobNetInfo.isConnected())
                || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
            if (fragment.isCastScreen) {
                fragment.mCastScreenPlayBg.setVisibility(View.VISIBLE);
                fragment.castControlYkqButton.setVisibility(View.VISIBLE);
                // bringToFront and setClickable make the button reachable above the other player
                // views.
                fragment.castControlYkqButton.bringToFront();
                fragment.castControlYkqButton.setClickable(true);
            } else {
                // mCurrPosition is in milliseconds and startPosition in seconds, so 125400 becomes
                // 125 before retryPlayback uses it.
                fragment.startPosition = fragment.mCurrPosition;
                fragment.startPosition =
                        fragment.startPosition / 1000;
                fragment.retryPlayback();
            }
            fragment.mNoWifiLayout.setVisibility(View.GONE);
        }
    }
}
