package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

/**
 * SearchHistoryAdapter
 */
public final class SearchHistoryAdapter extends BaseAdapter {
    /**
     * The log tag uses the HotWordsAdapter name, not this class.
     */
    private final String tag = HotWordsAdapter.class.getSimpleName();
    
    private Context context = null;
    private LayoutInflater inflater = null;

    
    /**
     * Never null after construction; setHistory replaces null with an empty array.
     */
    private String[] historyItems;
    
    /**
     * whether is item is modifiable, true is modifiable, otherwise, false
     */
    public boolean editable = false;
    
    private HistoryListener listener;

    /**
     * editable starts false, so delete buttons stay hidden until a caller sets it and refreshes
     * the list.
     */
    public SearchHistoryAdapter(Context context, HistoryListener listener, String[] dataList) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.editable = false;        

        setHistory(dataList);
    }

    /**
     * setHistory
     * @param historyItems String[]
     */
    public void setHistory(final String[] historyItems) {
        if (null == historyItems) {
            this.historyItems = new String[0];
        } else {
            this.historyItems = historyItems;
        }
    }

    /**
     * getCount
     * @return int
     */
    @Override
    public int getCount() {
        return historyItems.length;
    }

    /**
     * getItem
     * @param position int
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return this.historyItems[position];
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
        final SearchHistoryHolder holder;
        //one row view is returned for each history entry
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_search_history_item, null);
            holder = new SearchHistoryHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.layout_serach_history_item_textview_history);
            holder.deleteView = (ImageView)convertView.findViewById(R.id.layout_serach_history_item_imageview_delete);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder)convertView.getTag();
        }

        // Captured as final so the click handlers below use the word shown in this row even after
        // the row view is recycled.
        final String item = historyItems[position];        
        holder.textView.setText(item);
        holder.textView.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                listener.onHistoryClick(item);
            }
        });
        
        //click one word, remove it from search history list
        holder.deleteView.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
            	
                // Rebuilds the comma-joined history without blanks and without every entry equal
                // to this word. Example: ["a","b","c"] with "c" deleted gives "a,b".
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<historyItems.length; i++) {
                    if ((!CommonUtil.isBlank(historyItems[i])) && (!historyItems[i].equals(item))) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(historyItems[i]);
                    }
                }

                //store search history
                Prefs.putString2("searchHistory", sb.toString());
                
                listener.onHistoryDelete(sb.toString());
            }
        });
        
        // Visibility is set on every bind because recycled rows keep whatever state was last
        // applied.
        if (editable) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * SearchHistoryHolder
     * Cache view.
     * 
     */
    final static class SearchHistoryHolder {        
        TextView textView;
        ImageView deleteView;        
    }
    
    /**
     * HistoryListener
     */
    public interface HistoryListener {
        void onHistoryClick(String word);
        void onHistoryDelete(String history);
    }
}
