/*
 * Shows poster items in which position i pairs titles[i] with imageUrls[i]. The item count comes
 * from imageUrls.length, so titles must be at least that long. Posters load from their URLs
 * through Universal Image Loader, with the default video image shown while loading and on failure.
 * A blank URL shows the default image without loading. Selection is drawn by setting the view's
 * selected state to match selectedIndex, which starts at -1.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

public final class VideoTitleAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private String[] imageUrls;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int selectedIndex = -1;

    public VideoTitleAdapter(Context context, String[] titles, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
    }
    @Override
    public int getCount() {
        // Only imageUrls sets the count. A shorter titles array would fail in getView at the first
        // missing index.
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a title or URL.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_frienddata_brocol_item, null);
            // Unlike the other rows here, the lookups happen once at inflation and the holder
            // reuses them on later binds.
            holder.posterImage = (ImageView) convertView.findViewById(R.id.m_movie_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.m_movie_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The selected state is set on every bind, so a recycled view drops the state of its
        // previous row. -1 matches no position.
        if(position == this.selectedIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }

        // A blank URL skips the loader and shows the default video image directly.
        if (CommonUtil.isBlank(this.imageUrls[position])) {
            holder.posterImage.setImageResource(R.drawable.img_video_default);
        } else {
            final ViewHolder viewHolder = holder;
            imageLoader.displayImage(this.imageUrls[position], holder.posterImage, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                    // The same default image is used while loading and on failure, so a failed
                    // poster looks like a missing one.
                    viewHolder.posterImage.setImageResource(R.drawable.img_video_default);
                }
                public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                    viewHolder.posterImage.setImageResource(R.drawable.img_video_default);
                }
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }
                public void onLoadingCancelled(String imageUri, View view) { }
            });
        }
        holder.titleText.setText(this.titles[position]);
        return convertView;
    }

    private static final class ViewHolder {
        ImageView posterImage;
        TextView titleText;
    }
}
