/*
 * Binds a list of ProgramData slots from a channel's schedule into rows that show the program
 * name, a start-end time range and a status label chosen from the slot's URL type. Slots of type
 * "none" are greyed out, "replay" slots are shown in black as look-back items, and every other
 * type is drawn as playing, with a progress bar measured against ServerTimeUtils.getServerTime().
 * Tapping a "play" or "replay" row packs the slot into a ToPlayData and opens
 * TeleplayDetailsActivity, and any other type only shows a toast. The adapter reads the public
 * programs list directly and never notifies itself, so code that changes that list has to notify
 * the adapter.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreZhiboFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 电视台列表适配器
 */
public class ListViewListAdapter extends RecyclerView.Adapter {
    final String TAG = ListViewListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    Context context;

    private DiscoverMoreZhiboFragment fragment;
    /**
     * Used as given: getItemCount and onBindViewHolder index it without a null check, so it must
     * hold a list before the RecyclerView asks for items.
     */
    public List<ProgramData> programs;

    public ListViewListAdapter(Context context, DiscoverMoreZhiboFragment fragment, List<ProgramData> programData) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.programs = programData;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, int position) {
        ListViewHolder holder = (ListViewHolder) viewHolder_;
        final ProgramData data = programs.get(position);
        holder.titleView.setText(data.getmProgramName());
        // Begin and end are treated as seconds and multiplied by 1000 for formatting, and "H:mm"
        // has no leading zero on the hour, so a slot from 9:05 to 10:30 reads "9:05-10:30".
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        String bt = sdf.format(data.getmBeginTime() * 1000L);
        String et = sdf.format(data.getmEndTime() * 1000L);
        holder.dateView.setText(bt + "-" + et);
        // Only the exact strings "none" and "replay" are singled out, and any other value, "play"
        // included, falls through to the playing branch.
        if (data.getmUrlType().equals("none")) {
            holder.dateView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.buttonView.setTextColor(context.getResources().getColor(R.color.font_color_gray));

            holder.buttonView.setText(R.string.channel_unplay);
            holder.nowPlayingView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else if (data.getmUrlType().equals("replay")) {
            holder.dateView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.buttonView.setTextColor(context.getResources().getColor(R.color.font_color_black));

            holder.buttonView.setText(R.string.channel_lookback);
            holder.nowPlayingView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.buttonView.setText(R.string.channel_playing);
            holder.nowPlayingView.setVisibility(View.INVISIBLE);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.buttonView.setTextColor(context.getResources().getColor(R.color.red));
            // The percentage is the absolute time since the slot began, minus
            // ApiUrls.connectTimeout, over the slot length, all in milliseconds. Because the
            // division is done on longs it is truncated before it becomes a double, and a slot
            // whose begin equals its end throws ArithmeticException. Before the subtraction,
            // 1,800,000 ms into a 3,600,000 ms slot gives 100 * 1,800,000 / 3,600,000 = 50.
            long currentTime = ServerTimeUtils.getServerTime();
            long beginTime = data.getmBeginTime() * 1000L;
            long endTime = data.getmEndTime() * 1000L;
            // 已播放时长占节目总时长的百分比
            double perProgress = 100L * (Math.abs(currentTime - beginTime) - ApiUrls.connectTimeout)
                    / Math.abs(endTime - beginTime);
            Log.i(TAG, "perProgress=" + perProgress);
            // The cast truncates again, and ProgressBar clamps any value outside 0 to its max.
            holder.progressBar.setProgress((int) perProgress);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Each bind replaces the listener with a new one that captures this position's data, so a
        // tap acts on the slot the row shows now.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TeleplayDetailsActivity.class);
                Bundle bundle = new Bundle();
                ToPlayData toPlayData = new ToPlayData();
                //播放准备页面对应的不同场景播放条件
                if (data.getmUrlType().equals("play") || data.getmUrlType().equals("replay")) {
                    if (data.getmUrlType().equals("play")) {
                        toPlayData.videoType = "channel_zuixin";
                    } else {
                        toPlayData.videoType = "channel_lookback";
                    }
                    //直播的频道名称赋值给具体的名称，进行区分
                    toPlayData.lastProgramName = data.getChannelName() + "：" + data.getmProgramName();
                    toPlayData.lastProgramUrl = data.getmProgramUrl();
                    toPlayData.lastProgramId = data.getmProgramID()+"";
                    Log.d(TAG,"channel------LastProgramId------"+data.getmProgramID());
                    toPlayData.uuid = data.getChannelUuid();
                    // startTime and endTime are passed on in the same second units as ProgramData,
                    // without the ×1000 applied for display.
                    toPlayData.startTime = data.getmBeginTime();
                    toPlayData.endTime = data.getmEndTime();
                    // The slot is stored as a Serializable under the "ToPlayData" key, and the
                    // receiving screen has to read it under that same key.
                    bundle.putSerializable("ToPlayData", toPlayData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // Reached for "none" and for every type other than "play" and "replay",
                    // including types that the bind step drew as playing.
                    Toast.makeText(context,R.string.channel_unplay_outtime,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is not attached here, and RecyclerView attaches it
        // when laying it out.
        View view = inflater.inflate(R.layout.fragment_discover_more_zhibo_listview, null);
        return new ListViewHolder(view);
    }

    /**
     * Looks up each row view once, when the row is created, so binding only calls setters.
     * nowPlayingView is only ever set invisible by this adapter.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, nowPlayingView, buttonView;
        ProgressBar progressBar;
        RelativeLayout contentLayout;

        public ListViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.fragment_discover_more_zhibo_listview_title);
            dateView = (TextView) view.findViewById(R.id.fragment_discover_zhibo_listview_date);
            nowPlayingView = (TextView) view.findViewById(R.id.fragment_discover_zhibo_listview_zhibonow);
            buttonView = (TextView) view.findViewById(R.id.fragment_discover_more_zhibo_listview_button);
            contentLayout = (RelativeLayout) view.findViewById(R.id.fragment_discover_more_zhibo_listview_relativelayout);
            progressBar = (ProgressBar) view.findViewById(R.id.zhiboBar);
        }
    }
}
