/*
 * Lists the user's related devices for management, and marks the one that matches the device id
 * stored in Prefs. Each row shows the name. It shows a delete button unless the relation type is
 * DEFAULTUSER. Delete and revise taps go to the DeviceActionListener with the row's position and
 * device. setDataList replaces the backing list, and the caller then refreshes the list view.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public final class DevicesAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    
    /**
     * image loader
     */
    protected ImageLoader imageLoader = null;
    
    /**
     * data list
     */
    private List<Devices> devices = new ArrayList<Devices>();
    
    private DeviceActionListener listener;
    
    /**
     * 
     * @param context the context
     * @param listener receives delete and revise clicks
     */
    public DevicesAdapter(Context context, DeviceActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }
    
    /**
     * setDataList
     * @param lists List<Devices>
     */
    public void setDataList(final List<Devices> lists) {
        this.devices = lists;
        Log.i("mahc= setDataList ", devices + "");
    }
    
    /**
     * getCount
     * @return int
     */
    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * getItem
     * @param position int
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    /**
     * getItemId
     * @param position int
     * @return long
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getView
     * @param position int
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceHolder holder;
        final Devices device = devices.get(position);
        
        Log.i("mahc= getView", device.toString());
        if (convertView == null) {
            holder = new DeviceHolder();
            convertView = inflater.inflate(R.layout.activity_relative_devices_item, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.device_name);
            holder.selectView = (ImageView) convertView.findViewById(R.id.device_select);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.relative_devices_layout);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.device_delete);
            holder.reviseView =(ImageView) convertView.findViewById(R.id.device_revise);
            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder)convertView.getTag();
        }

        String tvName = device.getTvName();
        if (CommonUtil.isBlank(tvName)) {
            tvName = device.getTvName();
        }
        device.setTvName(tvName);
        holder.nameView.setText(tvName);
        // Tags the check view with its row index, so code reading the view can recover the
        // position.
        holder.selectView.setTag(position);
        
        // getRelationType must not be null here; only DEFAULTUSER relations hide the delete
        // button.
        if (!device.getRelationType().equals("DEFAULTUSER")) {
        	holder.deleteView.setVisibility(View.VISIBLE);
        } else {
        	holder.deleteView.setVisibility(View.GONE);
        }
        
        //显示选项
        String localTvDeviceId = Prefs.getString("device_id","");
        // Devices without an anonymous uid are matched by userId, the others by tvAnonymousUid.
        // Both sides are trimmed and compared ignoring case, so a userId of " ABC " matches a
        // stored "abc" and shows the check mark.
        if(device.getTvAnonymousUid() == null){
        	if(!CommonUtil.isBlank(device.getUserId()) && device.getUserId().trim().equalsIgnoreCase(localTvDeviceId)){
        		holder.selectView.setImageResource(R.drawable.img_checked_one);
        		holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_tip));
        		holder.selectView.setVisibility(View.VISIBLE);
        	}else{
        		// Only reached when the anonymous uid is null, so the name takes the gray tip
        		// colour.
        		if(device.getTvAnonymousUid() == null){
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_tip));
                }else{
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
                }
        		holder.selectView.setVisibility(View.GONE);

        	}
        }else{
        	if(!CommonUtil.isBlank(device.getTvAnonymousUid()) && device.getTvAnonymousUid().trim().equalsIgnoreCase(localTvDeviceId)){
        		holder.selectView.setImageResource(R.drawable.img_checked_one);
        		holder.selectView.setVisibility(View.VISIBLE);
        		// A matched anonymous device keeps a black name, while a matched account device at
        		// 264 gets the gray tip colour.
        		holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
        	}else{
        		if(device.getTvAnonymousUid() == null){
            		holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_tip));
            	}else{
            		holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            	}
            	holder.selectView.setVisibility(View.GONE);
        	}
        }

        // Applied last, so an unknown (null) or UNTOGETHER_OFFLINE state greys the name whatever
        // the match result above.
        if (device.getState() == null) {
        	holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_tip));
        } else {
            if (device.getState().equalsIgnoreCase("UNTOGETHER_OFFLINE")) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_tip));
            }
        }
        // Listeners are set again on every bind because rows are recycled; each one captures this
        // bind's position and device.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A delete tap is reported through onClick, not through a method named for
				// deletion.
				listener.onClick(position, device);
			}
		});
        
        holder.reviseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onRevise(position, device);
			}
		});

        return convertView;
    }

    /**
     * DeviceHolder
     * Cache view.
     */
    private final class DeviceHolder {
        public TextView nameView;
        public ImageView selectView;
        public RelativeLayout layout;
        public ImageView deleteView;
        public ImageView reviseView;
    }

    /**
     * Callbacks for the row's delete button (onClick) and revise button (onRevise).
     */
    public interface DeviceActionListener{
    	void onClick(int position, Devices device);
    	void onRevise(int position, Devices device);
    }
}
