/*
 * Lists the devices found by DeviceDiscover, one row per device with a name label and a selected
 * marker. refreshDeviceList rebuilds the rows and a table of friendly-name counts from the
 * discovery list. getView uses that table to choose each label and compares the label with
 * DisplayMainFragment.currentDeviceName to show the marker. The constructor fills the list once,
 * and refreshDeviceList is public so the list can be rebuilt later.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.fragment.DisplayMainFragment;

import java.util.HashMap;

import garletro.link.core.connect.upnps.DeviceDiscover;
import garletro.link.core.connect.upnps.MultiScreenDeviceList;
import garletro.link.core.connect.utils.HostNetInterface;

import org.cybergarage.upnp.Device;

public final class DeviceListAdapter extends GenericListAdapter<Device> {

    public Context context;

    MultiScreenDeviceList deviceList = null;
    /**
     * Maps each friendly name to how many devices in the last refresh carry it; for example, two
     * boxes both named X give X→2.
     */
    private HashMap<String, Integer> nameCounts = null;

    public DeviceListAdapter(Context context) {
        this.context = context;
        nameCounts = new HashMap<String, Integer>();

        refreshDeviceList();
    }

    public void refreshDeviceList() {
        // Clearing items and counts first makes devices that left the discovery list drop out, so
        // addOrUpdateItem only removes duplicates within this pass.
        items.clear();
        notifyDataSetChanged();
        nameCounts.clear();
        deviceList = DeviceDiscover.getInstance().getDeviceList();
        Log.i("DeviceListAdapter", " size is : " + deviceList.size());
        if (deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = deviceList.getDevice(i);
                String friendname = device.getFriendlyName();
                Integer counts = nameCounts.get(friendname);
                if (counts == null) {
                    nameCounts.put(friendname, 1);
                } else {
                    nameCounts.put(friendname, counts + 1);
                }
                // addOrUpdateItem keeps a device that equals an earlier one in that earlier row.
                addOrUpdateItem(device);
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: the views are looked up once per inflated row and cached in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.device_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.nameText = (TextView) convertView
                    .findViewById(R.id.device_name);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.device_selected);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Device device = getItem(position);
        if (device != null) {
            String name = device.getFriendlyName();
            Integer count = nameCounts.get(name);
            // A name with a recorded count is shown as a fixed prefix plus the IP taken from the
            // device's location URI, so two boxes sharing one friendly name still get different
            // labels.
            if (count > 0) {
                name = "魔百盒 " + HostNetInterface.uri2Ip(device.getLocation());
                Log.i("DeviceListAdapter", " device name is : " + device.getFriendlyName());
                Log.i("DeviceListAdapter", "device is :location " + device.getLocation());
                Log.i("DeviceListAdapter", "device type is : " + device.getDeviceType());
                Log.i("DeviceListAdapter", "device ip is : " + device.getInterfaceAddress());
            }

            if(name != null){
                // Substring match: the marker shows when the label contains the current device
                // name and is hidden otherwise, which also resets it on recycled rows.
                if(DisplayMainFragment.currentDeviceName != null && name.contains(DisplayMainFragment.currentDeviceName)) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }

            holder.nameText.setText(name);
        } else {
            if (this.getCount() == 1) {
                holder.nameText.setText("未发现设备");
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView nameText;
        ImageView selectedIcon;
    }
}
