/*
 * Shows a fixed set of strings, one per text row. The constructor copies the array into StringItem
 * wrappers once, so later changes to the caller's array are not reflected. getView binds each row
 * from that list through a cached holder.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * StringListAdapter
 */
public class StringListAdapter extends BaseAdapter {
    private final String tag = StringListAdapter.class.getSimpleName();

    private List<StringItem> items = new ArrayList<StringItem>();
    
    private LayoutInflater inflater;

    /**
     * items must be non-null, since its length is read; each entry is wrapped as it stands, nulls
     * included.
     */
    public StringListAdapter(String[] items, Context context) {
        this.inflater = LayoutInflater.from(context);
        for (int i=0; i<items.length; i++) {
            this.items.add(new StringItem(items[i]));
        }
    }

    /**
     * getCount
     * @return int
     */
    @Override
    public int getCount() {
        // items is created at construction, so in the shown code this returns the wrapped count,
        // and 0 for an empty array.
        return (null != items) ? items.size() : 0;
    }

    /**
     * getItem
     * @param position int
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * getItemId
     * @param position int
     * @return long
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView
     * @param position int 
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextItemHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_voice_listview_item, null);
            holder = new TextItemHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.fragment_discover_more_second_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (TextItemHolder)convertView.getTag();
        }
        
        StringItem item = items.get(position);
        // Set on every bind, so recycled rows always show their current string.
        holder.textView.setText(item.value);
        
        return convertView;
    }
    
    /**
     * StringItem
     * 
     *
     */
    final class StringItem {
        /**
         * The displayed text for one row.
         */
        String value;
        
        public StringItem(String value) {
            this.value = value;
        }
    }

    /**
     * TextItemHolder
     * Cache view.
     * 
     */
    final class TextItemHolder {
        public TextView textView;
    }
}
