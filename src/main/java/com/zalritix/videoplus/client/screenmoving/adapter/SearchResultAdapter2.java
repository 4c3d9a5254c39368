/*
 * Renders search results as rows with a poster, a highlighted title or actors line, and a
 * description. Tapping a row opens TeleplayDetailsActivity with a serialized ToPlayData and first
 * sends a search statistics log that includes keyword. The caller sets keyword, so the log carries
 * the search text. results is public and read directly on every call, so any change to it shows on
 * the next redraw.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MediaItem;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.util.List;

/**
 * SearchResultAdapter2
 */
public final class SearchResultAdapter2 extends BaseAdapter {
    private final String tag = HotWordsAdapter.class.getSimpleName();
    
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * Taken as given from the constructor; it must not be null, since getCount reads its size.
     */
    public List<MediaItem> results;
    
    /**
     * the keyword user searched for
     */
    public String keyword = "";

    /**
     * DisplayImageOptions
     */
    private DisplayImageOptions displayOptions;

    public SearchResultAdapter2(Context context, List<MediaItem> dataList) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.results = dataList;
        
        // The default poster covers loading, empty URI and failure. Images are cached, downsampled
        // by powers of two and faded in over 50 ms. new Handler() binds to the constructing
        // thread's Looper, so the adapter must be built on a thread that has one, such as the main
        // thread.
        this.displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_vertical_poster_default) 
        .showImageForEmptyUri(R.drawable.img_vertical_poster_default)
        .showImageOnFail(R.drawable.img_vertical_poster_default)
        .resetViewBeforeLoading(false)
        .delayBeforeLoading(10)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false) 
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(new FadeInBitmapDisplayer(50))
        .handler(new Handler())
        .build();
    }

    /**
     * getCount
     * @return int
     */
    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * getItem
     * @param position int
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return this.results.get(position);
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
        final SearchResultHolder holder;
        //one row view is returned for each search result
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_searchresult_item, null);
            holder = new SearchResultHolder();
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout_searchresult_item_relativelayout_content);
            
            holder.titleView = (TextView)convertView.findViewById(R.id.layout_searchresult_item_textview_title);
            holder.actorsView = (TextView)convertView.findViewById(R.id.layout_searchresult_item_textview_actors);
            holder.descView = (TextView)convertView.findViewById(R.id.layout_searchresult_item_textview_desc);
            holder.posterView = (ImageView)convertView.findViewById(R.id.layout_searchresult_item_imageview_poster);
            holder.bottomLine = (View)convertView.findViewById(R.id.layout_searchresult_item_view_bottomline);
            
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder)convertView.getTag();
        }

    	// Declared final so the click listener below captures this bind's item and not a later one
    	// from a recycled row.
    	final MediaItem mediaItem = results.get(position);
        
        // Prefers the vertical poster and falls back to imgUrl when that is blank.
        String poster = mediaItem.verticalPosterAddr;
        if (CommonUtil.isBlank(mediaItem.verticalPosterAddr)) {
            poster = mediaItem.imgUrl;
        }
        ImageLoader.getInstance().displayImage(poster, holder.posterView, displayOptions);

        //when the highlight position is "bottom", the highlighted content is shown as the title
        if ((!CommonUtil.isBlank(mediaItem.hlPosition)) && (mediaItem.hlPosition.equalsIgnoreCase("bottom"))) {
            if (!CommonUtil.isBlank(mediaItem.hlContent)) {
                holder.titleView.setText(Html.fromHtml(mediaItem.hlContent));
            } else {
                holder.titleView.setText(Html.fromHtml(mediaItem.name));
            }
            // With a "bottom" highlight, the highlighted text has already become the title, so the
            // actors line is hidden.
            holder.actorsView.setVisibility(View.GONE);
        } else {            
            //title
            holder.titleView.setText(Html.fromHtml(mediaItem.name));
            
            //actors
            if (!CommonUtil.isBlank(mediaItem.hlContent)) {
                holder.actorsView.setVisibility(View.VISIBLE);
                holder.actorsView.setText(Html.fromHtml(mediaItem.hlContent));
            } else {
                holder.actorsView.setVisibility(View.GONE);
            }
        }
        
        //description
        if (!CommonUtil.isBlank(mediaItem.desc)) {
            // Ensures exactly one trailing ellipsis: "abc" shows as "abc...", "abc..." is left as
            // it is, and a blank description shows empty text.
            if (mediaItem.desc.endsWith("...")) {
                holder.descView.setText(mediaItem.desc);
            } else {
                holder.descView.setText(mediaItem.desc + "...");
            }            
        } else {
            holder.descView.setText("");
        }

        
        holder.layout.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TeleplayDetailsActivity.class);
                Bundle mBundle = new Bundle();
                ToPlayData to = new ToPlayData();
                
                // Only a searchType of video or vod, in any case, opens as "vod"; blank or other
                // types fall back to "kandian_dianbo".
                if (!CommonUtil.isBlank(mediaItem.searchType) && (mediaItem.searchType.equalsIgnoreCase("video") || mediaItem.searchType.equalsIgnoreCase("vod"))) {
                    to.videoType = "vod";
                } else {
                    to.videoType = "kandian_dianbo";
                }
                
                to.programSetId = mediaItem.id;
                mBundle.putSerializable("ToPlayData", to);
                intent.putExtras(mBundle);
                
                //statistics                
                String content = "text=" + keyword + "&programSeriesId=" + mediaItem.id + "&programseriesname=" + mediaItem.name;
                Log.i("StatisticsModel", "searchData content=" + content);
                StatisticsReporter.getInstance().sendLog("605", "AppSearch", content);
                
                // The log is sent before the activity starts, so each tap is reported even if the
                // launch fails afterwards.
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }

    /**
     * SearchResultHolder
     * Cache view.
     * 
     */
    final static class SearchResultHolder {        
        RelativeLayout layout;
        
        TextView titleView;
        TextView actorsView;
        TextView descView;
        ImageView posterView;
        View bottomLine;
    }
}
