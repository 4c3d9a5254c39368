/*
 * Lists episode labels for a selection grid, one string per row. The constructor's wideLayout
 * choice fixes which item layout is inflated and the default text colour.
 * setEpisodeListLeftAligned switches labels from centred to left-aligned with padding, and the
 * public playingIndex marks one row in blue. getView reads all three on every bind.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集列表
 */
public final class JujiListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> episodeList;// 剧集数据
    /**
     * Fixed at construction, so every inflated row comes from the same layout and a recycled
     * convertView always matches it.
     */
    private boolean wideLayout = false;//是否是长布局
    
    /**
     * 默认是1为居中，2为居左
     */
    private int layoutMode = 1;
    
    /**
     * 当前播放剧集的index
     */
    public int playingIndex = 0;

    public JujiListAdapter(Context act, boolean wideLayout) {
        this.context = act;
        this.wideLayout = wideLayout;
        this.inflater = LayoutInflater.from(act);
    }

    /**
     * A null argument becomes an empty list. This must run before the adapter is shown, because
     * getCount reads the list directly.
     */
    public void setEpisodeList(List<String> episodeList) {
        if (episodeList != null) {
            this.episodeList = episodeList;
        } else {
            this.episodeList = new ArrayList<String>();
        }
    }
    
    /**
     * 方法表示是居左的布局
     * 
     * @param episodeList
     */
    public void setEpisodeListLeftAligned(List<String> episodeList) {
        if (episodeList != null) {
            this.episodeList = episodeList;
        } else {
            this.episodeList = new ArrayList<String>();
        }
        layoutMode = 2;
    }

    @Override
    public int getCount() {
        return episodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return episodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ViewHolder类 用于缓存控件
     */
    final class JujiHolder {
        /** 剧集集数 */
        public TextView numView;
        /** 正在播放icon */
        public ImageView playingIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String episode = episodeList.get(position);
        // A blank label or "0" is shown as "1", so a list of "" and "2" displays 1 and 2.
        if (CommonUtil.isBlank(episode) || episode.equals("0")) {
            episode = "1";
        }
        JujiHolder holder;
        if (convertView == null) {
            holder = new JujiHolder();
            if (wideLayout) {
                convertView = inflater.inflate(
                        R.layout.fragment_movie_details_jujilist_item_2, null);
            } else {
                convertView = inflater.inflate(
                        R.layout.fragment_movie_details_jujilist_item, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (JujiHolder) convertView.getTag();
        }
        holder.numView = (TextView) convertView
                .findViewById(R.id.fragment_jujilist_item_num);
        holder.playingIcon = (ImageView) convertView
                .findViewById(R.id.fragment_jujilist_item_img_playing);
        if (playingIndex == position) {
            holder.numView.setTextColor(context.getResources().getColor(
                    R.color.blue));
        } else {
            if (wideLayout) {
                holder.numView.setTextColor(context.getResources().getColor(
                        R.color.white));
            } else {
                holder.numView.setTextColor(context.getResources().getColor(
                        R.color.font_color_black));
            }
        }
        // Both branches set gravity and padding explicitly, so a recycled row does not keep what
        // an earlier bind applied. The left-aligned mode pads by R.dimen.dimen_20, which
        // getDimension converts to pixels.
        if (layoutMode == 2) {
            holder.numView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            int paddingleft = (int) context.getResources().getDimension(R.dimen.dimen_20);
            holder.numView.setPadding(paddingleft, 0, 0, 0);
        } else {
            holder.numView.setGravity(Gravity.CENTER);
            holder.numView.setPadding(0, 0, 0, 0);
        }
        holder.numView.setText(episode);
        return convertView;
    }
}
