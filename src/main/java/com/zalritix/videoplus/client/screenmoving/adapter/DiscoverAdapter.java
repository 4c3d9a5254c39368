/*
 * Shows watch items as a grid of posters with titles, each poster's height scaled to keep the
 * loaded image's aspect ratio at the column width. Context and inflater come from the parent view
 * when a holder is created, and the bind callbacks use them later. A tap on a poster opens the
 * detail screen with a ToPlayData holding the item's series id and a video type chosen from its
 * content type.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.WatchItem;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter {
    private List<WatchItem> items = new ArrayList<WatchItem>();
    Context context;
    private LayoutInflater inflater;


    /**
     * Column width in pixels shared by all rows: updated from any poster that already has a
     * measured width, and estimated from the screen width while it is still zero.
     */
    int imageWidth;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final GridViewHolder holder = (GridViewHolder)holder1;

        final WatchItem item = items.get(position);
        // The bitmap is applied in the callback only while the holder still shows this item, since
        // loads for a recycled holder can finish out of order.
        holder.posterView.setTag(item);
        ImageLoader.getInstance().loadImage(item.getPosterAddr(), new SimpleImageLoadingListener() {
            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (holder.posterView.getTag() != item) {
                    return;
                }
                int bgHeight = loadedImage.getHeight();
                int bgWidth = loadedImage.getWidth();

                int wid = holder.posterView.getWidth();
                if (wid > 0) {
                    imageWidth = wid;
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.posterView.getLayoutParams();
                // Before any poster has been measured, the width is half of the screen width less
                // six dimen_3 margins; with a 1080 px screen and dimen_3 at 6 px this gives (1080
                // - 36) / 2 = 522.
                if (imageWidth <= 0) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    int widthDp = wm.getDefaultDisplay().getWidth();
                    int widthImage = widthDp - context.getResources().getDimensionPixelSize(R.dimen.dimen_3) * 6;
                    imageWidth = widthImage / 2;
                }
                // Multiplying before dividing keeps integer precision: a 400 x 600 bitmap at width
                // 522 gets height 522 * 600 / 400 = 783.
                params.height = imageWidth * bgHeight / bgWidth;
                holder.posterView.setLayoutParams(params);

                holder.posterView.setImageBitmap(loadedImage);
            }
        });

        holder.titleView.setText(item.getProgramSeriesName());

        holder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TeleplayDetailsActivity.class);
                Bundle bundle = new Bundle();

                ToPlayData toPlayData = new ToPlayData();
                // Only the exact content type vod is played as vod; a null or any other type
                // becomes kandian_dianbo.
                if(item.getContentType()!=null && item.getContentType().equals("vod")){
                    toPlayData.videoType = "vod";
                }else{
                    toPlayData.videoType = "kandian_dianbo";
                }
                toPlayData.programSetId = item.getProgramSeriesId();
                bundle.putSerializable("ToPlayData", toPlayData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Context is captured here, so the load and click callbacks in onBindViewHolder depend on
        // a holder having been created first, which RecyclerView does before binding.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        return new GridViewHolder(inflater.inflate(R.layout.fragment_discover_gridview_item, null));
    }

    static final class GridViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView posterView;

        public GridViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView)itemView.findViewById(R.id.fragment_discover_grid_image);
            titleView = (TextView)itemView.findViewById(R.id.fragment_discover_grid_text);
        }
    }
}
