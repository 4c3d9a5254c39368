/*
 * Feeds a list view with one row per cached episode, each row showing the label from
 * ProgramCacheData.getProgramNum. The caller supplies the list through setProgramList and sets the
 * public finishedMode flag. getView reads that flag on every bind, so all rows switch together
 * between a blue label with a visible finish icon and a black label with the icon hidden.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集下载 节目分集列表
 */
public final class CacheMoreProgramAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProgramCacheData> programList;// 剧集数据
    /**
     * Applies to every row at once and is read only in getView, so a change shows only after the
     * rows are rebound, for example after notifyDataSetChanged.
     */
    public boolean finishedMode;// 是否是完成模式

    public CacheMoreProgramAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must run before the adapter is attached, because getCount and getItem read programList
     * directly. A null argument becomes an empty list, so the view shows no rows instead of
     * failing. The list is held by reference, so later changes made by the caller are visible
     * here.
     */
    public void setProgramList(List<ProgramCacheData> list) {
        if (list != null) {
            this.programList = list;
        } else {
            this.programList = new ArrayList<ProgramCacheData>();
        }
    }

    @Override
    public int getCount() {
        return programList.size();
    }

    @Override
    public Object getItem(int position) {
        return programList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * ViewHolder类 用于缓存控件
     */
    final class MoreProgramHolder {
        /** 剧集集数 */
        public TextView numView;
        /** 完成图标 */
        public ImageView finishIcon;
        /** 未开始下载图标 */
        public ImageView unstartIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String programName = programList.get(position).getProgramNum();
        MoreProgramHolder holder;
        if (convertView == null) {
            holder = new MoreProgramHolder();
            convertView = inflater.inflate(
                    R.layout.fragment_offline_cache_moreprogram_item, null);
            convertView.setTag(holder);
        } else {
            holder = (MoreProgramHolder) convertView.getTag();
        }
        // The child views are looked up on every bind, whether the row is new or recycled, so the
        // holder only rides along as the view's tag.
        holder.numView = (TextView) convertView
                .findViewById(R.id.fragment_offline_cache_moreprogram_item_download_num);
        holder.finishIcon = (ImageView) convertView
                .findViewById(R.id.fragment_offline_cache_moreprogram_item_item_download_finish);
        holder.unstartIcon = (ImageView) convertView
                .findViewById(R.id.fragment_offline_cache_moreprogram_item_download_unstart);
        holder.numView.setText(programName);
        if (finishedMode) {
            holder.numView.setTextColor(context.getResources().getColor(
                    R.color.blue));
            holder.finishIcon.setVisibility(View.VISIBLE);
        } else {
            holder.numView.setTextColor(context.getResources().getColor(
                    R.color.font_color_black));
            holder.finishIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
