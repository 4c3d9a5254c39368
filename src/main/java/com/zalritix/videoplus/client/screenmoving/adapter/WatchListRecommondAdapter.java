/*
 * Shows recommended programs in a RecyclerView. Each card has a poster, an optional series name
 * and an optional reason, and a tap opens TeleplayDetailsActivity with a ToPlayData describing
 * what to play. onCreateViewHolder inflates the card, and onBindViewHolder fills it from programs
 * and sets the poster block's height by whether a name is shown. The click listener chooses
 * between on-demand, channel and per-program playback. It decides from the item's content type,
 * its series id and a live-time window shifted by the item's delay.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramRecommond;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.List;

public class WatchListRecommondAdapter extends RecyclerView.Adapter{

    // debug
    private final String TAG = WatchListRecommondAdapter.class.getSimpleName();
    public List<ProgramRecommond> programs;
	Context context;
    private LayoutInflater inflater;
	private DisplayImageOptions options;
    
    public WatchListRecommondAdapter(Context context, List<ProgramRecommond> recommondPrograms){
    	this.context = context;
		// One placeholder poster covers empty URLs, failures and the loading state; loaded posters
		// fade in over 50 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_vertical_poster_default)
				.showImageOnFail(R.drawable.img_vertical_poster_default)
				.showImageOnLoading(R.drawable.img_vertical_poster_default)
				.displayer(new FadeInBitmapDisplayer(50)).build();
    	// The caller's list is kept by reference, not copied, so changes made to it appear after a
    	// notify call.
    	programs = recommondPrograms;

    	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasStableIds(false);
    }

    
    //描述每一个Item的行为
	static final class RecommondViewHolder extends RecyclerView.ViewHolder{
    	RelativeLayout posterReasonLayout;
    	ImageView posterImage;
    	TextView programNameText;
    	TextView reasonText;
		
    	public RecommondViewHolder(View view){
    		super(view);
    		posterReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recommond_friend_item_relativelayout_poster_reason);
    		posterImage = (ImageView) view.findViewById(R.id.layout_recommond_friend_item_imageview_poster);
    		programNameText = (TextView) view.findViewById(R.id.layout_recommond_friend_item_textview_programname);
    		reasonText = (TextView) view.findViewById(R.id.layout_recommond_friend_item_textview_reason);
		}
    }

    
    @Override
    public int getItemCount() {
        return programs.size();
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecommondViewHolder itemHolder = (RecommondViewHolder) holder;
        final ProgramRecommond recommond = programs.get(position);
        
        // The vertical poster is preferred; a blank one falls back to the regular poster address.
        String avatarUrl = recommond.getVerticalPosterAddr();// 留给竖版海报
        if (CommonUtil.isBlank(avatarUrl)) {
        	avatarUrl = recommond.getPosterAddr();
        }
		ImageLoader.getInstance().displayImage(avatarUrl,itemHolder.posterImage,options);
		
		if(!CommonUtil.isBlank(recommond.getProgramSeriesName())){
			itemHolder.programNameText.setText(recommond.getProgramSeriesName());
			itemHolder.programNameText.setVisibility(View.VISIBLE);
		}else{
			itemHolder.programNameText.setVisibility(View.GONE);
		}
		
		if(!CommonUtil.isBlank(recommond.getReason())){
			itemHolder.reasonText.setText(recommond.getReason());
			itemHolder.reasonText.setVisibility(View.VISIBLE);
		}else{
			itemHolder.reasonText.setVisibility(View.GONE);
		}
		
		// Without a series name the poster block is made dimen_30 taller than the dimen_145 used
		// otherwise; the cast assumes the block sits in a LinearLayout.
		if(CommonUtil.isBlank(recommond.getProgramSeriesName())){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.posterReasonLayout.getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_145)+context.getResources().getDimensionPixelSize(R.dimen.dimen_30);
			itemHolder.posterReasonLayout.setLayoutParams(layoutParams);
		}else{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.posterReasonLayout.getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_145);
			itemHolder.posterReasonLayout.setLayoutParams(layoutParams);
		}
        
        // Item的点击事件处理
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Ads and apps, matched ignoring case, do nothing on tap.
            	if(recommond.getContentType() != null && (recommond.getContentType().equalsIgnoreCase("ad") || recommond.getContentType().equalsIgnoreCase("app"))){
            		
            	}else{
            		Intent intent = new Intent();
        			intent.setClass(context, TeleplayDetailsActivity.class);
        			Bundle bundle = new Bundle();
        			ToPlayData data=new ToPlayData();
        			// Every tap that opens details marks the entry type as kandan.
        			data.enterType = "kandan";
        			// Here "vod" must match exactly, unlike the case-insensitive check above.
        			if(recommond.getContentType()!=null&& recommond.getContentType().equals("vod")){
        				data.videoType = "vod";
        				data.programSetId = recommond.getProgramSeriesId();

        			}else{
        				// && binds tighter than ||, so channel playback is chosen when the server
        				// time lies inside the window from start to end, both shifted by
        				// liveDelayTime, or when content type or series id is blank. Example:
        				// start 1000000, end 2000000, delay 60000 and server time 1500000 give
        				// 1060000 < 1500000 < 2060000, so channel.
        				if(recommond.getStartTime()+recommond.getLiveDelayTime()<ServerTimeUtils.getServerTime()
        						&& ServerTimeUtils.getServerTime() < recommond.getEndTime()+recommond.getLiveDelayTime()
        						|| CommonUtil.isBlank(recommond.getContentType())
        						|| CommonUtil.isBlank(recommond.getProgramSeriesId())){
        					
        					data.uuid = recommond.getChannelUuid();
        					data.videoType = "channel_zuixin";
        					data.lastProgramName = recommond.getProgramSeriesName();
        					// Start and end are divided by 1000, so 1060000 becomes 1060; any
        					// remainder is dropped.
        					data.startTime = recommond.getStartTime()/1000L;
        					data.endTime = recommond.getEndTime()/1000L;
        				}else{
        					// Outside the window, with both content type and series id present,
        					// the series is opened for per-program playback.
        					data.videoType = "kandian_dianbo";
            				data.lastProgramId = "";
            				data.programSetId = recommond.getProgramSeriesId();
        				}
        			}
        			bundle.putSerializable("ToPlayData",data);
        			intent.putExtras(bundle);
        			context.startActivity(intent);
            	}
            }
        });
    }

    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	return new RecommondViewHolder(inflater.inflate(R.layout.layout_recommond_friend_item, null));
    }

}
