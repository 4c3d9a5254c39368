package com.zalritix.videoplus.client.screenmoving.multiscreen.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.DeviceListPopup;

import garletro.link.core.connect.upnps.DeviceDiscover;
import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.connect.utils.HostNetInterface;

import org.cybergarage.upnp.Device;

/**
 * Device tab: finds the TV boxes on the local network, lets the user pick one from a drop-down
 * (DeviceListPopup) and opens the mirror or touch screen for it.
 */
public class DisplayMainFragment extends Fragment implements View.OnClickListener, DeviceListPopup.DeviceSelectListener {

    /** Label of the picked box, as the device list shows it; the list marks the row containing it. */
    public static String currentDeviceName;

    /**
     * Static, so the label outlives the view. It is shown again only while a device is still
     * current.
     */
    private View deviceBar;
    private TextView deviceNameText;
    private TextView statusText;
    private DeviceListPopup devicePopup;

    // Refreshes the open list and the status after each change of the found boxes.
    private final Runnable onDevicesChanged = new Runnable() {
        @Override
        public void run() {
            // Discovery can report after the fragment has left its activity, when the views no
            // longer matter.
            if (getActivity() == null) {
                return;
            }
            int count = DeviceDiscover.getInstance().getDeviceList().size();
            statusText.setText(count > 0 ? count + "台设备" : "未发现设备");
            // Only an open list is refreshed. A closed one is rebuilt on the next tap.
            if (devicePopup != null && devicePopup.popup.isShowing()) {
                devicePopup.adapter.refreshDeviceList();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_main, container, false);
        deviceBar = view.findViewById(R.id.fragment_display_main_device_bar);
        deviceNameText = (TextView) view.findViewById(R.id.fragment_display_main_device_name);
        statusText = (TextView) view.findViewById(R.id.fragment_display_main_status);
        deviceBar.setOnClickListener(this);
        view.findViewById(R.id.fragment_display_main_button_mirror).setOnClickListener(this);
        view.findViewById(R.id.fragment_display_main_button_touch).setOnClickListener(this);
        if (MultiScreenUpnpControlPoint.getInstance().getCurrentDevice() != null && currentDeviceName != null) {
            deviceNameText.setText(currentDeviceName);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while hidden starts no search; onHiddenChanged starts one when the tab is
        // shown.
        if (!isHidden()) {
            search();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            search();
        }
    }

    private void search() {
        statusText.setText("正在搜索设备…");
        DeviceDiscover.getInstance().search(onDevicesChanged);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_display_main_device_bar:
                // A new popup on each tap. The search runs after showing, so the list fills
                // through onDevicesChanged.
                devicePopup = new DeviceListPopup(getActivity());
                devicePopup.listener = this;
                devicePopup.popup.showAsDropDown(deviceBar);
                search();
                break;
            case R.id.fragment_display_main_button_mirror:
                // The activities are started by class name, so a renamed class fails only when
                // started.
                openForDevice("com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity.MultiScreenActivity");
                break;
            case R.id.fragment_display_main_button_touch:
                openForDevice("com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity.TouchActivity");
                break;
        }
    }

    @Override
    public void onDeviceSelected(Device device) {
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(device);
        // The label is the fixed prefix plus the box's IP taken from its location.
        currentDeviceName = "魔百盒 " + HostNetInterface.uri2Ip(device.getLocation());
        deviceNameText.setText(currentDeviceName);
    }

    private void openForDevice(String activityClassName) {
        // Without a picked box, only a toast is shown.
        if (MultiScreenUpnpControlPoint.getInstance().getCurrentDevice() == null) {
            Toast.makeText(getContext(), "请先选择设备", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), activityClassName);
        startActivity(intent);
    }
}
