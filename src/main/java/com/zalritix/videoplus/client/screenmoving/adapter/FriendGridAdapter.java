/*
 * Shows friends in a grid with an avatar, a display name and a marker on selected cells. Selection
 * lives in selectedFriends, keyed by the position as a string. Callers change it with selectAll,
 * clearSelection or setSelectedFriends, then redraw the grid. Avatars load asynchronously through
 * the shared ImageLoader, with a head icon as the fallback.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FriendGridAdapter extends BaseAdapter {
    private List<Friend> friends;

    /**
     *  key is String.valueOf(position); value is Friend
     */
    public Map<String, Friend> selectedFriends = new HashMap<String, Friend>();
    
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * The head icon stands in while an avatar loads, when its URI is empty and when loading fails;
     * results are cached in memory and on disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.icon_head) 
    .showImageForEmptyUri(R.drawable.icon_head)
    .showImageOnFail(R.drawable.icon_head)
    .cacheInMemory(true) 
    .cacheOnDisc(true) 
    .build();
    
    private ImageLoader imageLoader;

    public FriendGridAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Must be called before the grid queries getCount, since friends starts unset; null becomes an
     * empty list.
     */
    public void setFriends(List<Friend> friends) {
        if (null != friends) {
            this.friends = friends;
        } else {
            this.friends = new ArrayList<Friend>();
        }
    }
    
    public void setSelectedFriends(Map<String, Friend> selectedFriends) {
        if (null == selectedFriends) {
            this.selectedFriends = new HashMap<String, Friend>();
        } else {
            this.selectedFriends = selectedFriends;
        }
    }
    
    public void clearSelection() {
        selectedFriends.clear();
    }
    
    /**
     * Rebuilds the map from scratch, so 3 friends give the keys "0", "1" and "2" and nothing stale
     * remains.
     */
    public void selectAll() {
        this.selectedFriends.clear();
        for (int i=0; i<getCount(); i++) {
            Friend friend = getFriend(i);
            this.selectedFriends.put(String.valueOf(i), friend);
        }
    }
    
    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }
    
    public Friend getFriend(int position) {
        Friend friend = friends.get(position);        
        return friend;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendHolder holder;
        final Friend entity = friends.get(position);
        
        if (convertView == null) {
            holder = new FriendHolder();
            convertView = inflater.inflate(R.layout.fragment_share_gridview_item, null);
            holder.selectorView = (ImageView)convertView.findViewById(R.id.fragment_share_selector);
            holder.nameView = (TextView)convertView.findViewById(R.id.fragment_share_gridview_item_textview);
            holder.imageView = (ImageView)convertView.findViewById(R.id.fragment_share_gridview_item_imageview);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.activity_share_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder)convertView.getTag();
        }
        
        // The name falls back from nickname to name to phone number; a friend whose nickname and
        // name are both empty shows the phone number.
        if (!TextUtils.isEmpty(entity.getNickName())) {
            holder.nameView.setText(entity.getNickName());
        } else if(!TextUtils.isEmpty(entity.getName())) {
            holder.nameView.setText(entity.getName());
        }else {
            holder.nameView.setText(entity.getPhoneNumber());
        }
        
        imageLoader.displayImage(friends.get(position).getImg(), holder.imageView, displayOptions);
        
        // Both visibilities are set because cells are recycled, so an unselected cell never keeps
        // the marker of an earlier selected one.
        if (selectedFriends.containsKey(String.valueOf(position))) {
            holder.selectorView.setVisibility(View.VISIBLE);
        } else {
            holder.selectorView.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    final class FriendHolder {
        public TextView nameView;
        public ImageView imageView;
        public ImageView selectorView;
        public CheckBox checkBox;
    }
}
