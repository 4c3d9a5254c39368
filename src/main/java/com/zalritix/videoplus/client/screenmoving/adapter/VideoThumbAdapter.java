/*
 * Lists local videos, one row per VideoInfo. Each row shows the display name, the duration
 * converted from milliseconds to seconds and formatted, a check mark for selectedIndex, and a
 * cover thumbnail. A row first shows a default image and tags the thumbnail view with the video
 * path. It then asks the public thumbLoader for a cached cover, keyed by a file name derived from
 * that path; only a hit replaces the default. thumbLoader must be assigned before the first row is
 * bound, and setVideos before the list queries the adapter.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.VideoInfo;
import com.zalritix.videoplus.client.screenmoving.exviews.VideoThumImageView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ThumbnailCache;
import com.zalritix.videoplus.client.screenmoving.utils.VideoFrameImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器
 */
public final class VideoThumbAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Context context;
    private ThumbnailCache mediaCache;
    private List<VideoInfo> videos;
    private Handler handler;
    /**
     * Public so the owner can set it; getView calls it on every bind without a null check.
     */
    public VideoFrameImageLoader thumbLoader;
    /**
     * Starts at -1, which matches no row.
     */
    private int selectedIndex = -1;

    public VideoThumbAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        this.mediaCache = new ThumbnailCache();
    }

    public final void setVideos(List<VideoInfo> videos) {
        if (videos != null) {
            this.videos = videos;
        } else {
            this.videos = new ArrayList<VideoInfo>();
        }
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoInfo video = this.videos.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_castscreen_video_item, null);
            convertView.setTag(holder);
            // Called once for each newly inflated row, not for recycled ones.
            thumbLoader.listenToListView(); //监听listview滚动状态
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.thumbView = (VideoThumImageView) convertView.findViewById(R.id.fragment_castscreen_video_item_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.fragment_castscreen_video_item_videoname);
        holder.durationText = (TextView) convertView.findViewById(R.id.fragment_castscreen_video_item_duration);
        holder.checkedView = (ImageView) convertView.findViewById(R.id.fragment_castscreen_video_item_checked);
        if(this.selectedIndex == position){
            holder.checkedView.setVisibility(View.VISIBLE);
        }else{
            holder.checkedView.setVisibility(View.GONE);
        }
        holder.nameText.setText(video.getDisplayName());
        // The duration is divided by 1000 before formatting, so the formatter receives seconds.
        // For example, 90000 becomes 90.
        holder.durationText.setText(CommonUtil.formatDuration(video.getDuration() / 1000));

        // The default image is set first so a recycled row never keeps the previous video's cover
        // when the new cover is not cached.
        holder.thumbView.setImageResource(R.drawable.img_castscreen_photo_default);
        // The path tag records which video this possibly recycled view now belongs to.
        holder.thumbView.setTag(video.getPath());
        // A cache miss returns null and leaves the default image in place.
        Bitmap bitmap = thumbLoader.loadBitmap(VideoFrameImageLoader.toCacheFileName(video.getPath())); //加载本地缓存封面
        if (bitmap != null) {
            holder.thumbView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    final class ViewHolder {
        VideoThumImageView thumbView;
        TextView nameText;
        TextView durationText;
        public ImageView checkedView;
    }
}
