/*
 * Shows a list of UPnP devices in a full-width, focusable popup and reports the one the user taps.
 * The constructor inflates the list, hooks its click handler, wraps the list in the popup and
 * attaches a DeviceListAdapter. All fields are public, so filling the adapter, setting the
 * listener and showing the popup are left to whoever holds this object. A tap first closes the
 * popup, then looks the device up by position and passes it on.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.adapter.DeviceListAdapter;

import org.cybergarage.upnp.Device;

public final class DeviceListPopup {
    public PopupWindow popup;
    public  DeviceListAdapter adapter;
    public ListView deviceList;
    /**
     * May stay null, in which case a tap only closes the popup.
     */
    public DeviceSelectListener listener;
    public Context context;

    public DeviceListPopup(Context context) {
        this.context = context;
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deviceList = (ListView) layoutInflater.inflate(R.layout.device_list, null);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long rowId) {
                // The handler uses popup and adapter, which are assigned further down; clicks can
                // only arrive once the constructor has returned.
                popup.dismiss();
                Device device = adapter.getItem(position);
                if (device != null && listener != null) {
                    listener.onDeviceSelected(device);
                }
            }
        });

        // The final true makes the popup focusable, so it takes key input such as back.
        popup = new PopupWindow(deviceList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Older Android versions only close a popup on an outside touch when it has a background
        // drawable, so a fully transparent one is set.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        adapter = new DeviceListAdapter(context);
        deviceList.setAdapter(adapter);
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(Device device);
    }
}
