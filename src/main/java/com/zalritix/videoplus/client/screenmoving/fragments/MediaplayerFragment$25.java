/*
 * Cast device picker. On a row click it marks the row selected, closes the popup, and shows a
 * loading message. It then stores the chosen device in the application-wide
 * ViewPlusApplication.currentDevice, toasts its TV name, and starts casting for that position. The
 * row position indexes both the adapter and mPopDevices, so the two lists must stay in the same
 * order.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;

final class MediaplayerFragment$25 implements AdapterView.OnItemClickListener {
    final /* synthetic */ MediaplayerFragment fragment;
    final /* synthetic */ Context context;

    MediaplayerFragment$25(MediaplayerFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.mPopMenuAdapter.selectedPosition = position;
        this.fragment.mPopMenuAdapter.notifyDataSetChanged();
        this.fragment.popupWindow.dismiss();
        this.fragment.showCastLoading(this.fragment
                .getString(R.string.castscreen_loading));
        // currentDevice is set before getTvName and startCastScreen, so both see the newly chosen
        // device.
        ViewPlusApplication.currentDevice =
                this.fragment.mPopDevices.get(position);
        String tvName =
                ViewPlusApplication.currentDevice.getTvName();
        Toast.makeText(
                this.context,
                this.fragment.mResources.getText(
                        R.string.cast_screen_on).toString()
                        + tvName, Toast.LENGTH_SHORT).show();
        this.fragment
                .startCastScreen(position);
    }
}
