/*
 * Shows a list of TV devices with a single-choice check mark and greys out devices that are
 * unreachable. The caller supplies the list through setDevices and picks the highlighted row by
 * writing selectedPosition, then lets the list redraw. getView first styles each row by selection,
 * then applies the device state, so state styling wins over selection. The byte overload of the
 * constructor turns on anonymous mode, which only changes whether the anonymous uid view is
 * hidden.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSelectAdapter extends BaseAdapter {

    /**
     * data list
     */
    private List<Devices> devices;    
    
    /**
     * 0 based
     */
    public int selectedPosition = -1;
    
    private LayoutInflater inflater;
    private Context context;
    
    private boolean anonymousMode = false;
    
    private final class DeviceSelectHolder {
		TextView nameView;
		ImageView checkedView;
		TextView anonymousUidView;
	}

    public DeviceSelectAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    
    /**
     * Choosing this overload is what enables anonymous mode; the byte value is not read.
     */
    public DeviceSelectAdapter(Context context, byte b) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.anonymousMode = true;
    }

    public void setDevices(List<Devices> devices) {
        if (null != devices) {
            this.devices = devices;
        } else {
            this.devices = new ArrayList<Devices>();
        }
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
    	return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceSelectHolder holder;
        final Devices device = devices.get(position);
        if (convertView == null) {
        	holder = new DeviceSelectHolder();
            convertView = inflater.inflate(R.layout.fragment_ykq_tv_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.fragment_ykq_tv_item_mTvName);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.fragment_ykq_tv_item_mTvChecked);
            holder.anonymousUidView = (TextView)convertView.findViewById(R.id.fragment_ykq_tv_item_tvAnonymousUid);
            convertView.setTag(holder);
        } else {
            holder = (DeviceSelectHolder) convertView.getTag();
        }
        
        if(anonymousMode){
        	if (selectedPosition  == position) {
        		holder.checkedView.setImageResource(R.drawable.img_checked_one);
        		holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
        	} else {
        		holder.checkedView.setImageResource(R.drawable.img_checked_all_gray);
        		if(anonymousMode){
        			holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
        		}else{
        			holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
        		}
        	}
        }else{
        	// Outside anonymous mode the anonymous uid row is hidden; in anonymous mode its
        	// visibility is left as the layout defines it.
        	holder.anonymousUidView.setVisibility(View.GONE);
        	if(selectedPosition  == position){
        		holder.checkedView.setImageResource(R.drawable.img_checked_one);
        		holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
        	}else{
        		holder.checkedView.setImageResource(R.drawable.img_checked_all_gray);
        		holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
        	}
        }
       

        holder.nameView.setText(device.getTvName());
        
        // Runs after the selection styling, so a null or UNTOGETHER_OFFLINE state overrides it:
        // with selectedPosition 2 and a null state at row 2, the row still gets the gray icon and
        // gray_light text.
        if (device.getState() == null) {
        	holder.checkedView.setImageResource(R.drawable.img_checked_all_gray);
        	holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_light));
        	Toast.makeText(context, context.getResources().getText(R.string.ykq_choice_tv_tip).toString(), Toast.LENGTH_SHORT);
        } else {
            // The state is compared ignoring case, so "untogether_offline" also greys the row.
            if (device.getState().equalsIgnoreCase("UNTOGETHER_OFFLINE")) {
            	holder.checkedView.setImageResource(R.drawable.img_checked_all_gray);
            	holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_light));
                Toast.makeText(context, context.getResources().getText(R.string.ykq_choice_tv_tip).toString(), Toast.LENGTH_SHORT);
            }
        }
        return convertView;
    }
}
