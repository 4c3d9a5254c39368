/*
 * Shows program series as a poster grid with up to four corner badges per poster. Each bind sets
 * the title and loads the vertical poster, or the horizontal one when the vertical URL is blank.
 * It also wires a tap that opens the detail screen with a ToPlayData for the series. Badges come
 * from a JSON array in the series' corner string and are drawn only when the stored disableModule
 * list does not contain vip; each entry's position picks one of four corner views. The programs
 * list is public and is read at bind time.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramSeries;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ImageLoader2;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverSecondAdapter extends RecyclerView.Adapter {
    final String tag = DiscoverSecondAdapter.class.getSimpleName();

    Context context;

    private LayoutInflater inflater;

    public List<ProgramSeries> programs;

    private DisplayImageOptions displayOptions;

    public DiscoverSecondAdapter(Context context, List<ProgramSeries> programs) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        this.programs = programs;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_vertical_poster_default)
                .showImageForEmptyUri(R.drawable.img_vertical_poster_default)
                .showImageOnFail(R.drawable.img_vertical_poster_default).resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(50))
                .handler(new Handler())
                .build();
        // Without stable ids RecyclerView matches rows only by position when the data set changes.
        this.setHasStableIds(false);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final SecondGridViewHolder holder = (SecondGridViewHolder)holder1;
        final ProgramSeries series = programs.get(position);

        holder.titleText.setText(series.getName());

        // A blank vertical URL falls back to the horizontal one; if both are blank the loader
        // receives the blank horizontal URL.
        String posterUrl = series.getvImg();
        if (CommonUtil.isBlank(posterUrl)) {
            posterUrl = series.gethImg();
        }
        ImageLoader2.getInstance().loadPoster(context, posterUrl, holder.posterView);

        holder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Log.d(tag, "programId:" + series.getCatgItemId());

                Intent intent = new Intent();
                intent.setClass(context, TeleplayDetailsActivity.class);
                Bundle bundle = new Bundle();

                ToPlayData toPlayData = new ToPlayData();
                // extraInfo keeps the raw content type, including null, while videoType narrows
                // it: "vod".equals is null-safe, so a null type becomes kandian_dianbo.
                toPlayData.extraInfo = series.getContentType();
                if("vod".equals(series.getContentType())){
                    toPlayData.videoType = "vod";
                }else{
                    toPlayData.videoType = "kandian_dianbo";
                }
                // The series id, not the catalog item id logged above, is what the detail screen
                // receives.
                toPlayData.programSetId = series.getId();

                bundle.putSerializable("ToPlayData", toPlayData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // disableModule is a comma-separated list; for a stored value of ad,vip the split gives
        // [ad, vip], contains finds vip and showCorner is false, so the container is hidden even
        // when the series has badges.
        String modules = Prefs.getString("disableModule","");
        List<String> moduleList= Arrays.asList(modules.split(","));
        Boolean showCorner = CommonUtil.isBlank(modules) || (!moduleList.contains("vip"));
        // All badges are cleared first, so a recycled holder shows no old badge in a slot this
        // series leaves empty, nor when its corner string cannot be parsed.
        holder.cornerLeftTop.setImageDrawable(null);
        holder.cornerLeftBottom.setImageDrawable(null);
        holder.cornerRightTop.setImageDrawable(null);
        holder.cornerRightBottom.setImageDrawable(null);
        try {
            // A null or non-array corner string throws JSONException, which skips the visibility
            // update; the badges stay cleared.
            JSONArray cornerJsonArr = new JSONArray(series.getCorner());
            // The container is shown only when badges are allowed and the array has at least one
            // entry; otherwise it is set GONE so a recycled holder does not keep it visible.
            if (showCorner && cornerJsonArr.length() > 0) {
                holder.cornerContainer.setVisibility(View.VISIBLE);
                // Positions 1 to 4 map to left-top, left-bottom, right-top and right-bottom; other
                // values are ignored.
                for (int c = 0; c < cornerJsonArr.length(); c ++) {
                    JSONObject obj = cornerJsonArr.optJSONObject(c);
                    // A missing position reads as 0, which matches no case, so that entry is
                    // skipped.
                    int pos = obj.optInt("position");
                    String corImgUrl = obj.optString("cornerImg");
                    switch (pos) {
                        case 1:
                            ImageLoader2.getInstance().loadPoster(context, corImgUrl, holder.cornerLeftTop);
                            break;
                        case 2:
                            ImageLoader2.getInstance().loadPoster(context, corImgUrl, holder.cornerLeftBottom);
                            break;
                        case 3:
                            ImageLoader2.getInstance().loadPoster(context, corImgUrl, holder.cornerRightTop);
                            break;
                        case 4:
                            ImageLoader2.getInstance().loadPoster(context, corImgUrl, holder.cornerRightBottom);
                            break;
                    }
                }
            } else {
                holder.cornerContainer.setVisibility(View.GONE);
            }
        } catch (JSONException je) {
            // Only the stack trace is printed; the title, poster and click handler set above stay
            // in place and the container keeps whatever visibility it had.
            je.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SecondGridViewHolder(inflater.inflate(R.layout.fragment_discover_more_second_gridview_item, null));
    }

    /**
     * Holds the title, poster, four corner badge views and the container that wraps them, all
     * looked up once per inflated row.
     */
    final class SecondGridViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView posterView;

        ImageView cornerLeftTop;
        ImageView cornerLeftBottom;
        ImageView cornerRightTop;
        ImageView cornerRightBottom;
        RelativeLayout cornerContainer;

        public SecondGridViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.fragment_discover_more_second_grid_text);
            posterView = (ImageView)itemView.findViewById(R.id.fragment_discover_more_second_grid_image);

            cornerLeftTop = (ImageView) itemView.findViewById(R.id.fragment_discover_more_second_grid_tag_lefttop);
            cornerLeftBottom = (ImageView) itemView.findViewById(R.id.fragment_discover_more_second_grid_tag_leftbottom);
            cornerRightTop = (ImageView) itemView.findViewById(R.id.fragment_discover_more_second_grid_tag_righttop);
            cornerRightBottom = (ImageView) itemView.findViewById(R.id.fragment_discover_more_second_grid_tag_rightbottom);
            cornerContainer = (RelativeLayout) itemView.findViewById(R.id.fragment_discover_more_second_grid_tags);
        }
    }
}
