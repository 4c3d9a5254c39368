/*
 * Binds WatchItem entries to watch-list cards in a RecyclerView. Each card shows a poster, an
 * HTML-rendered title, description and reason, and a time badge whose text and colour follow the
 * item's play status. Swiping is switched off for every card, and like and dislike only show a
 * toast. Lifting a finger on the poster opens TeleplayDetailsActivity with the video type and
 * series id.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.WatchItem;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuLayout;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.sql.Date;
import java.util.List;

public class WatchlistItemAdapter extends RecyclerView.Adapter {

	public WatchlistItemAdapter(Context context, List<WatchItem> watchItems) {
		super();
		this.context = context;
		this.watchItems = watchItems;
		this.inflater = LayoutInflater.from(context);
	}


	/**
	 * May be null; getItemCount then reports 0, so no row is bound.
	 */
	private List<WatchItem> watchItems;
	private LayoutInflater inflater;
    Context context;
    
	static final class WatchItemViewHolder extends RecyclerView.ViewHolder{
    	SwipeMenuLayout swipeLayout;
    	ImageView posterImage;
    	LinearLayout likeLayout,dislikeLayout;
    	TextView timeText,reasonText,titleText,describeText;
		
    	public WatchItemViewHolder(View view){
    		super(view);

    		swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.fragment_watchlist_item_swipemenulayout);
    		posterImage = (ImageView) view.findViewById(R.id.fragment_watchlist_item_imageview_poster);
    		likeLayout = (LinearLayout) view.findViewById(R.id.fragment_watchlist_item_linearlayout_bottom_like);
    		dislikeLayout = (LinearLayout) view.findViewById(R.id.fragment_watchlist_item_linearlayout_bottom_dislike);
    		timeText = (TextView) view.findViewById(R.id.fragment_watchlist_item_textview_time);
    		reasonText = (TextView) view.findViewById(R.id.fragment_watchlist_item_textview_reason);
    		titleText = (TextView) view.findViewById(R.id.fragment_watchlist_item_textview_title);
    		describeText = (TextView) view.findViewById(R.id.fragment_watchlist_item_textview_describe);
		}
    }

    
    @Override
    public int getItemCount() {
        return watchItems == null ? 0 : watchItems.size();
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WatchItemViewHolder itemHolder = (WatchItemViewHolder) holder;
        final WatchItem item = watchItems.get(position);
        
        ImageLoader.getInstance().displayImage(item.getPosterAddr(),itemHolder.posterImage);
        
		if(!CommonUtil.isBlank(item.getProgramSeriesDesc())){
			itemHolder.describeText.setText(Html.fromHtml(item.getProgramSeriesDesc()));
		}
		
		if(!CommonUtil.isBlank(item.getReason())){
			itemHolder.reasonText.setText(Html.fromHtml(item.getReason()));
		}
		
		itemHolder.swipeLayout.setSwipeEnable(false);		// 禁用侧滑
		int status = item.getPlayStatus();
		// Collects "HH:mm——HH:mm" for the timed statuses; a missing start gives just the end time,
		// and a missing end gives for example "20:00——".
		StringBuffer timeBuffer = new StringBuffer();
		// 按播放状态设置时间文字和背景
		switch (status) {
		case 0:
			if (item.getStartTime() > 0) {
				// java.sql.Date serves as a plain java.util.Date holding the epoch milliseconds;
				// DateFormat.format is static, so the new instance only serves to call it.
				Date startsDate = new Date(item.getStartTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", startsDate))
						.append("——");
			}
			if (item.getEndTime() > 0) {
				Date endsDate = new Date(item.getEndTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", endsDate));
			}
			itemHolder.timeText.setText(timeBuffer.toString());
			itemHolder.timeText.setBackgroundResource(R.drawable.shape_rectangle_gray_rightbottom_corner);
			break;
		case 1:
			if (item.getStartTime() > 0) {
				Date startsDate = new Date(item.getStartTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", startsDate))
						.append("——");
			}
			if (item.getEndTime() > 0) {
				Date endsDate = new Date(item.getEndTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", endsDate));
			}
			itemHolder.timeText.setText(timeBuffer.toString());
			itemHolder.timeText.setBackgroundResource(R.drawable.shape_rectangle_blue_rightbottom_corner);
			break;
		case 2:
			itemHolder.timeText.setText(R.string.living);
			itemHolder.timeText.setBackgroundResource(R.drawable.shape_rectangle_brown_rightbottom_corner);
			break;
		case 3:
			if (item.getStartTime() > 0) {
				Date startsDate = new Date(item.getStartTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", startsDate))
						.append("——");
			}
			if (item.getEndTime() > 0) {
				Date endsDate = new Date(item.getEndTime());
				DateFormat formatter = new DateFormat();
				timeBuffer.append(formatter.format("HH:mm", endsDate));
			}
			itemHolder.timeText.setText(timeBuffer.toString());
			itemHolder.timeText.setBackgroundResource(R.drawable.shape_rectangle_gray_rightbottom_corner);
			break;
		default:
			break;
		}
		
		// Hides the badge when it ended up empty, as with status 0 and both times at 0.
		if (CommonUtil.isBlank(itemHolder.timeText.getText().toString())) {
			itemHolder.timeText.setVisibility(View.GONE);
		}else{
			itemHolder.timeText.setVisibility(View.VISIBLE);
		}
		
		if(!CommonUtil.isBlank(item.getProgramSeriesName())){
			itemHolder.titleText.setText(Html.fromHtml(item.getProgramSeriesName()));
		}
		
        // 喜欢点击事件处理
		itemHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like and dislike give feedback only; nothing about the item is recorded.
				Toast.makeText(context, "喜欢！", Toast.LENGTH_SHORT).show();
			}
		});
		
        // 不喜欢点击事件处理
		itemHolder.dislikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "不喜欢！", Toast.LENGTH_SHORT).show();
			}
		});

        // 跳转点击事件处理
		itemHolder.posterImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP acts, and while the card's menu is open the lift opens nothing.
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:	//抬手
					if(!itemHolder.swipeLayout.isMenuOpen()){
						Intent intent = new Intent();
						intent.setClass(context, TeleplayDetailsActivity.class);
						Bundle bundle = new Bundle();
						// A "vod" content type, matched exactly, opens as vod; every other type,
						// including null, opens as kandian_dianbo.
						if(item.getContentType()!=null&& item.getContentType().equals("vod")){
							bundle.putString("videoType", "vod");
						}else{
							bundle.putString("videoType", "kandian_dianbo");
						}
						// The details screen gets plain videoType and videoId extras here, not the
						// ToPlayData bundle the recommendation cards send.
						bundle.putString("videoId", item.getProgramSeriesId());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					break;
				}
				// Returning true for every event consumes all touches on the poster, so the poster
				// gets no separate click handling.
				return true;
			}
		});
    }

    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WatchItemViewHolder(inflater.inflate(R.layout.fragment_watchlist_listview_item, null));
    }

}
