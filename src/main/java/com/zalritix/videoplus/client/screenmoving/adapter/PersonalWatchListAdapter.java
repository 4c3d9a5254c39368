/*
 * Renders the personal recommendation list, one PersonProgram per row, showing the channel logo
 * and name, the series name, description and reason, a today-update note, a poster and an HH:mm
 * time range. A row's look depends on its play status string. Status "2" shows the clock and live
 * icons with a blue time, any other status shows the dot with a grey time, and status "3" also
 * greys the update note. setData2 swaps the list and refreshes every row in one step.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.PersonProgram;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心中的推荐列表的适配器
 */
public class PersonalWatchListAdapter extends RecyclerView.Adapter {
    private final String TAG = PersonalWatchListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Kept exactly as the constructor receives it; only setData2 substitutes an empty list for
     * null.
     */
    private List<PersonProgram> programs;
    private LayoutInflater inflater;

    public PersonalWatchListAdapter(Context context, List<PersonProgram> programs) {
        this.context = context;
        this.programs = programs;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null becomes an empty list so getItemCount stays valid, and notifyDataSetChanged then
     * rebinds every row.
     */
    public final void setData2(List<PersonProgram> programs) {
        Log.d(TAG, "setData()------start");
        if (programs != null) {
            this.programs = programs;
        } else {
            this.programs = new ArrayList<PersonProgram>();
        }
        notifyDataSetChanged();
        Log.d(TAG, "setData()------end");
    }

    @Override
    public int getItemCount() {
        return this.programs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, int position) {
        PersonalWatchViewHolder holder = (PersonalWatchViewHolder) viewHolder_;
        PersonProgram data = programs.get(position);
        // The status is trimmed and compared ignoring case, so " 2 " also counts as live.
        if (data.getPlayStatus().trim().equalsIgnoreCase("2")) {
            holder.statusDot.setVisibility(View.INVISIBLE);
            holder.clockIcon.setVisibility(View.VISIBLE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.blue));
            holder.livingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusDot.setVisibility(View.VISIBLE);
            holder.clockIcon.setVisibility(View.INVISIBLE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.livingIcon.setVisibility(View.INVISIBLE);
        }
        // This check is separate from the one above. Status "3" greys the note, and every other
        // status, "2" included, shows it blue.
        if (data.getPlayStatus().trim().equalsIgnoreCase("3")) {
            // 显示灰色
            holder.newsView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
        } else {
            // 显示蓝色
            holder.newsView.setTextColor(context.getResources().getColor(R.color.blue));
        }
        // Start and end go straight into Date, so here they are treated as milliseconds, unlike
        // the second-based times ListViewListAdapter multiplies by 1000. "HH:mm" pads the hour,
        // giving for example "09:05-10:30".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String bt1 = sdf.format(new Date(data.getStartTime()));
        String et1 = sdf.format(new Date(data.getEndTime()));
        holder.timeView.setText(bt1 + "-" + et1);
        holder.channelNameView.setText(data.getChannelName());
        holder.programNameView.setText(data.getProgramSeriesName());
        holder.programDescView.setText(data.getProgramSeriesDesc());
        holder.reasonView.setText(data.getReason());
        holder.newsView.setText(data.getIsTodayUpdate());
        // Both images are loaded by URL through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(data.getChannelLogo(), holder.channelIcon);
        ImageLoader.getInstance().displayImage(data.getPosterAddr(), holder.posterImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, and RecyclerView attaches the row when laying it out.
        View view = inflater.inflate(R.layout.layout_personal_watchlist_item, null);
        return new PersonalWatchViewHolder(view);
    }

    /**
     * Caches each view of a row at creation, so binding only calls setters.
     */
    static final class PersonalWatchViewHolder extends RecyclerView.ViewHolder{
        ImageView statusDot, clockIcon, channelIcon, posterImage, livingIcon;
        TextView timeView, channelNameView, programNameView, programDescView, reasonView, newsView;
        ProgressBar progressBar;

        public PersonalWatchViewHolder(View view) {
            super(view);
            statusDot = (ImageView) view.findViewById(R.id.layout_personal_watchlist_item_imageview_dot);
            clockIcon = (ImageView) view.findViewById(R.id.layout_personal_watchlist_item_imageview_clock);
            channelIcon = (ImageView) view.findViewById(R.id.layout_personal_watchlist_item_imageview_channel_icon);
            posterImage = (ImageView) view.findViewById(R.id.layout_personal_watchlist_item_imageview_poster);
            livingIcon = (ImageView) view.findViewById(R.id.layout_personal_watchlist_item_imageview_living);
            timeView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_time);
            channelNameView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_channel_name);
            programNameView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_program_name);
            programDescView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_program_desc);
            reasonView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_program_reason);
            newsView = (TextView) view.findViewById(R.id.layout_personal_watchlist_item_textview_program_news);
            progressBar = (ProgressBar) view.findViewById(R.id.layout_personal_watchlist_item_progressbar);
        }
    }
}
