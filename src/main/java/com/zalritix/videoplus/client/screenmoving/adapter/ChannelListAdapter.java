/*
 * Shows channels as logo tiles and tracks one selected index. Binding highlights the tile at
 * selectedIndex and gives the rest a plain background. A tap moves the index, rebinds every row
 * and hands the tapped channel to the fragment. getSelectedChannel reads the same index, and
 * filterChannels can replace the data with a list that has certain channel ids removed.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreZhiboFragment;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter {
    private final String tag = ChannelListAdapter.class.getSimpleName();

    private List<ChannelData> channels;
    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    DiscoverMoreZhiboFragment fragment;

    /**
     * Starts at 0, so the first channel is highlighted and returned by getSelectedChannel before
     * any tap.
     */
    int selectedIndex;

    public ChannelListAdapter(Context ctx, DiscoverMoreZhiboFragment fragment, List<ChannelData> channels) {
        this.context = ctx;
        this.fragment = fragment;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.channels = channels;
        selectedIndex = 0;

        // Each logo shows the horizontal default poster while loading, for an empty URL and on
        // failure. Loads wait 10 ms, are cached in memory and on disk, are decoded at a
        // power-of-two sample size and fade in over 50 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_herizonal_poster_default)
                .showImageForEmptyUri(R.drawable.img_herizonal_poster_default)
                .showImageOnFail(R.drawable.img_herizonal_poster_default).resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(50)).handler(new Handler())
                .build();
    }

    public final ChannelData getSelectedChannel() {
        // Returns null rather than throwing when the index lies outside the list, for example
        // selectedIndex 0 on an empty list.
        return channels.size() > selectedIndex && selectedIndex >= 0 ? channels.get(selectedIndex) : null;
    }

    /**
     * Removes from the given list, in place, every channel whose id equals an entry of the
     * comma-separated ApiUrls.emptyParamN, then makes that list the adapter's data; no notify call
     * is made here.
     */
    public final void filterChannels(List<ChannelData> channels) {
        StringBuffer sb = new StringBuffer();

        String[] emptyParamLs = ApiUrls.emptyParamN.split(",");
        for (int cc = 0; cc < emptyParamLs.length; cc++) {
            for (int ii = 0; ii < channels.size(); ii++) {
                if (channels.get(ii).getmChannelUUID().equals(emptyParamLs[cc])) {
                    // Stepping ii back after a removal re-checks the element that slid into that
                    // slot, so adjacent matches all go: for ids [A, A, B] and entry A, both A
                    // entries are removed and B is kept.
                    channels.remove(ii--);
                }
            }
        }

        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        ChannelViewHolder holder = (ChannelViewHolder)holder1;

        final ChannelData channel = channels.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // position is the one captured when this row was bound; notifyDataSetChanged then
                // rebinds every row so the old tile loses its highlight and the new one gains it.
                selectedIndex = position;
                notifyDataSetChanged();

                if (fragment != null) {
                    fragment.onChannelSelected(channel);
                }
            }
        });
        if (position == selectedIndex )
            holder.itemLayout.setBackgroundResource(R.drawable.layerlist_img_changed);
        else
            holder.itemLayout.setBackgroundResource(R.drawable.layerlist_channel_unselect);

        holder.nameText.setText(channel.getmChannelName());
        ImageLoader.getInstance().displayImage(channel.getmChannelLogo(), holder.logoView, displayOptions);
        // The name is set but hidden with INVISIBLE, which keeps its space in the layout, so only
        // the logo is seen.
        holder.nameText.setVisibility(View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChannelViewHolder(inflater.inflate(R.layout.fragment_discover_more_zhibo_channel, null));
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        FrameLayout itemLayout;

        TextView nameText;

        ImageView logoView;

        public ChannelViewHolder(View view) {
            super(view);
            itemLayout = (FrameLayout) view.findViewById(R.id.fragment_discover_more_zhibo_channel_item_framelayout);
            nameText = (TextView) view.findViewById(R.id.fragment_discover_more_zhibo_channel_item_textview);
            logoView = (ImageView) view.findViewById(R.id.fragment_discover_more_zhibo_channel_item_imageview);
        };
    }
}
