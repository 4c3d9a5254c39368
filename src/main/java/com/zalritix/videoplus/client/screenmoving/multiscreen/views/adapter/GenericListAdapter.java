/*
 * Holds adapter rows in an ordered list, and addOrUpdateItem is the only insert path here. Each
 * row's position doubles as its id, and getItem returns null for any position out of range.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views.adapter;

import android.util.Log;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic List adapter class. T represents the type of objects contained in
 * each list item.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

    /**
     * Package-visible so DeviceListAdapter can clear it directly.
     */
    List<T> items = new ArrayList<T>();

    private boolean enabled = true;

    public final void addOrUpdateItem(T item){
        // Matching uses equals. An equal item replaces the old one at the same index, so an update
        // to row 2 stays row 2, while a new item goes to the end.
        if (items.contains(item)) {
            Log.i("DeviceListAdapter","contain size is :"+items.size());
            int position = items.indexOf(item);
            items.remove(position);
            items.add(position, item);
        } else {
            items.add(item);
            Log.i("DeviceListAdapter","new add size is :"+items.size());
        }
    }

    public int getCount() {
        return (items.size());
    }

    public T getItem(int position) {
        if (position >= 0 && position < items.size())
            return items.get(position);
        else
            return null;
    }

    public long getItemId(int position) {
        return position;
    }


}
