/*
 * Binds ProgramMyslef items to rows of a two-sided timeline, with the decoration side alternating
 * by position. Each row shows a poster whose height follows the loaded image's aspect ratio, the
 * channel, a time range, the title, the description, the reason and a live marker with progress.
 * Releasing a touch on the poster opens TeleplayDetailsActivity with videoType and videoId extras.
 * The adapter holds only the caller's list, the context and an inflater.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.sql.Date;
import java.util.List;

public class WatchListMyslefAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the constructor and read directly by getItemCount, so it must not be
     * null.
     */
    private List<ProgramMyslef> programs;
    private LayoutInflater mInflater;
    Context context;


    @Override public int getItemCount() {
        return this.programs.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            final MyselfViewHolder viewHolder = (MyselfViewHolder) holder;
            final ProgramMyslef program = this.programs.get(i);

            // The listener resizes the poster once its bitmap arrives. Failure, cancel and start
            // do nothing, so the poster keeps whatever height this holder last had.
            ImageLoader.getInstance().displayImage(program.getPosterAddr(), viewHolder.posterView,new ImageLoadingListener(){
                @Override public void onLoadingStarted(String s, View view) {

                }

                @Override public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                // Sets the poster height from the bitmap's aspect ratio, using the view's current
                // width, or an estimated width when the view has not been laid out yet.
                @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    //按海报宽度与图片宽高比设置海报高度
                    int bheight = bitmap.getHeight();
                    int bwidth = bitmap.getWidth();
                    int pwidth = viewHolder.posterView.getWidth();
                    // Before layout getWidth returns 0, which triggers the estimate below.
                    int dwidth = pwidth>0?pwidth:0;
                    if(dwidth<=0){
                        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        // The estimate is half the screen width after six dimen_3 margins. For
                        // example, a 1080 px screen with a 6 px dimen_3 gives (1080-36)/2 = 522.
                        dwidth = (display.getWidth()-context.getResources().getDimensionPixelSize(R.dimen.dimen_3)*6)/2;
                    }
                    // Integer math that truncates. A 300 by 400 bitmap at width 522 gives
                    // 522*400/300 = 696.
                    int h = dwidth*bheight/bwidth;
                    // The cast requires the poster's parent in the item layout to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.posterView.getLayoutParams();
                    layoutParams.height = h;
                    viewHolder.posterView.setLayoutParams(layoutParams);
                    viewHolder.posterView.setImageBitmap(bitmap);
                }

                @Override public void onLoadingCancelled(String s, View view) {

                }
            });

            //设置频道台标
            ImageLoader.getInstance().displayImage(program.getChannelLogo(),viewHolder.channelLogoView);
            //设置节目描述
            if (!CommonUtil.isBlank(program.getProgramSeriesDesc())) {
                // Except for the reason, text fields are only set when non-blank, so a recycled
                // holder keeps the old text for blank fields. The description is hidden further
                // down, but the name and channel are not.
                viewHolder.programDescView.setText(Html.fromHtml(program.getProgramSeriesDesc()));
            }
            //设置原因
            if (!CommonUtil.isBlank(program.getReason())) {
                // The reason may carry HTML markup, which Html.fromHtml renders as styled text.
                viewHolder.reasonView.setText(Html.fromHtml(program.getReason()));
            } else {
                // Cleared so a blank reason does not leave a recycled row's old text.
                viewHolder.reasonView.setText("");
            }
            //设置节目时间
            StringBuffer sb = new StringBuffer();
            // Each end of the range is added only when positive. Start alone gives "20:00——", end
            // alone gives "22:00", and neither gives an empty label, which is hidden below.
            if (program.getStartTime() > 0) {
                Date date = new Date(program.getStartTime());
                new DateFormat();
                // java.sql.Date is a java.util.Date subclass, so DateFormat.format accepts it, and
                // formatting uses the device time zone.
                sb.append(DateFormat.format("HH:mm", date)).append("——");
            }
            if (program.getEndTime() > 0) {
                Date date = new Date(program.getEndTime());
                new DateFormat();
                sb.append(DateFormat.format("HH:mm", date));
            }
            viewHolder.timeView.setText(sb.toString());
            // Visibility is decided from the text just set, so an empty range hides the label
            // while keeping its space.
            if(CommonUtil.isBlank(viewHolder.timeView.getText().toString())){
                viewHolder.timeView.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.timeView.setVisibility(View.VISIBLE);
            }


            //设置节目名称
            if (!CommonUtil.isBlank(program.getProgramSeriesName())) {
                viewHolder.programNameView.setText(Html.fromHtml(program.getProgramSeriesName()));
            }

            //设置节目描述
            if (!CommonUtil.isBlank(program.getProgramSeriesDesc())) {
                viewHolder.programDescView.setText(Html.fromHtml(program.getProgramSeriesDesc()));
            }

            //设置频道名称
            if (!CommonUtil.isBlank(program.getChannelName())) {
                viewHolder.channelNameView.setText(Html.fromHtml(program.getChannelName()));
            }

        // Returns true for every action so the poster takes the whole gesture, and only ACTION_UP
        // opens the details screen.
        viewHolder.posterView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Intent intent = new Intent();
                        intent.setClass(context, TeleplayDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // Null-safe and case-insensitive. Any non-vod type, including null, is
                        // sent as kandian_dianbo.
                        if (program.getContentType()!=null&&program.getContentType().equalsIgnoreCase("vod")) {
                            bundle.putString("videoType", "vod");
                        }else{
                            bundle.putString("videoType", "kandian_dianbo");
                        }
                        // The series id is passed as a plain videoId string extra, not as a
                        // ToPlayData object.
                        bundle.putString("videoId", program.getProgramSeriesId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                }
                return true;
            }
        });
        //设置直播标识与进度条
        if((ServerTimeUtils.getServerTime()> program.getStartTime())&&(ServerTimeUtils.getServerTime()<program.getEndTime())){

            viewHolder.progressBar.setVisibility(View.VISIBLE); //进度条显示
            // Elapsed time minus ApiUrls.connectTimeout, as a share of the slot. For example,
            // start 1000, end 11000, now 6000 and a timeout of 1000 give 100*(5000-1000)/10000 =
            // 40.
            double progress = 100*(Math.abs(ServerTimeUtils.getServerTime()-program.getStartTime())-ApiUrls.connectTimeout)/(Math.abs(program.getEndTime()-program.getStartTime()));
            viewHolder.progressBar.setProgress((int)progress);
            viewHolder.livingView.setVisibility(View.VISIBLE);

        }else{

            // GONE collapses the progress bar and live label for items that are not airing.
            viewHolder.progressBar.setVisibility(View.GONE); //进度条隐藏
            viewHolder.livingView.setVisibility(View.GONE);
        }
        //设置是否显示
        if(CommonUtil.isBlank(program.getChannelName())&&CommonUtil.isBlank(program.getChannelLogo())){
            // The channel row is hidden only when both the name and the logo are blank.
            viewHolder.channelLayout.setVisibility(View.GONE);
        }else{
            viewHolder.channelLayout.setVisibility(View.VISIBLE);
        }

            //设置是否显示
        if(CommonUtil.isBlank(program.getProgramSeriesDesc())){
            // Hiding a blank description also covers a recycled holder that still holds a previous
            // row's text.
            viewHolder.programDescView.setVisibility(View.GONE);
        }else{
            viewHolder.programDescView.setVisibility(View.VISIBLE);
        }

            //设置背景位置
            if(i%2==0){
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);
            }
            // The new label is hidden for every row.
            viewHolder.newView.setVisibility(View.GONE);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes on the XML root are not applied to the row.
        View view = mInflater.inflate(R.layout.layout_watchlist_myself_item, null);
        return new MyselfViewHolder(view);
    }

    public WatchListMyslefAdapter(Context context, List<ProgramMyslef> list){
        this.context = context;
        this.programs = list;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Item ids are not stable, so RecyclerView cannot match rows across data changes by id.
        setHasStableIds(false);
    }

    /**
     * Looks up each child view once per inflated row so binds can set them directly.
     */
    static final class MyselfViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        ImageView leftMarkerView;
        ImageView rightMarkerView;
        ImageView posterView;
        ImageView channelLogoView;
        LinearLayout programInfoLayout;
        LinearLayout channelLayout;
        TextView livingView;
        TextView timeView;
        TextView channelNameView;
        TextView programNameView;
        TextView programDescView;
        TextView reasonView;
        TextView newView;
        ProgressBar progressBar;

        public MyselfViewHolder(View v) {
            super(v);
            leftLayout = (RelativeLayout) v.findViewById(R.id.layout_watchlist_myself_item_relativelayout_left);
            rightLayout = (RelativeLayout) v.findViewById(R.id.layout_watchlist_myself_item_relativelayout_right);
            leftMarkerView = (ImageView) v.findViewById(R.id.layout_watchlist_myself_item_imageview_marker_left);
            rightMarkerView = (ImageView) v.findViewById(R.id.layout_watchlist_myself_item_imageview_marker_right);
            posterView = (ImageView) v.findViewById(R.id.layout_watchlist_myself_item_imageview_poster);
            channelLogoView = (ImageView) v.findViewById(R.id.layout_watchlist_myself_item_imageview_channellogo);
            programInfoLayout = (LinearLayout) v.findViewById(R.id.layout_watchlist_myself_item_linearlayout_programinfo);
            channelLayout = (LinearLayout) v.findViewById(R.id.layout_watchlist_myself_item_linearlayout_channel);
            livingView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_living);
            timeView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_time);
            channelNameView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_channelname);
            programNameView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_programname);
            programDescView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_programdesc);
            reasonView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_programreson);
            newView = (TextView) v.findViewById(R.id.layout_watchlist_myself_item_textview_programnew);
            this.progressBar = (ProgressBar) v.findViewById(R.id.layout_watchlist_myself_item_progressbar_progress);
         }
    }
}
