package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote control's TV chooser: one row per bound TV, the chosen one (selectedPosition) checked,
 * offline or state-less TVs grayed out.
 */
public final class DeviceAdapter extends BaseAdapter {

    public int selectedPosition = -1;

    private List<Devices> devices = new ArrayList<Devices>();

    private final Context context;

    private final LayoutInflater inflater;

    public DeviceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDevices(List<Devices> devices) {
        this.devices = devices != null ? devices : new ArrayList<Devices>();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_ykq_tv_item, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.fragment_ykq_tv_item_mTvName);
        ImageView checkedView = (ImageView) convertView.findViewById(R.id.fragment_ykq_tv_item_mTvChecked);
        convertView.findViewById(R.id.fragment_ykq_tv_item_tvAnonymousUid).setVisibility(View.GONE);
        Devices device = devices.get(position);
        nameView.setText(device.getTvName());
        boolean offline = device.getState() == null || device.getState().equalsIgnoreCase("UNTOGETHER_OFFLINE");
        checkedView.setImageResource(position == selectedPosition && !offline ? R.drawable.img_checked_one : R.drawable.img_checked_all_gray);
        nameView.setTextColor(context.getResources().getColor(offline ? R.color.gray_light
                : position == selectedPosition ? R.color.blue : R.color.font_color_black));
        return convertView;
    }
}
