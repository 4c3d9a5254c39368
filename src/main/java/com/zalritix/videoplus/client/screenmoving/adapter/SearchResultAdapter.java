/*
 * Lists search results as rows that show each MediaItem's name, counting a null list as empty.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MediaItem;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<MediaItem> items;

    public SearchResultAdapter(Context context, List<MediaItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, int position) {
        SearchResultViewHolder holder = (SearchResultViewHolder) viewHolder_;
        MediaItem data = items.get(position);
        // A blank name leaves titleView untouched, so a recycled row still shows the title of the
        // item it held before.
        if (!CommonUtil.isBlank(data.name)) {
            holder.titleView.setText(data.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, and RecyclerView attaches the row when laying it out.
        View view = inflater.inflate(R.layout.layout_searchresult_item, null);
        return new SearchResultViewHolder(view);
    }

    /**
     * Looks up the title and the content container once per inflated row.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        RelativeLayout contentLayout;

        public SearchResultViewHolder(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.layout_searchresult_item_relativelayout_content);
            titleView = (TextView) view.findViewById(R.id.layout_searchresult_item_textview_title);
        }
    }
}
