/*
 * Shows a grid of local image files, one cell per path, each loaded through Universal Image Loader
 * as a file URI. Cells show placeholders while loading and on failure. A check mark appears on the
 * cell whose position equals the public selection field. getCount reads paths directly, so
 * setPaths must be called before the grid queries the adapter; null becomes an empty list. Load
 * events switch the cell between a loading placeholder and a default photo, and a failed or null
 * result falls back to the default photo.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;

import java.util.ArrayList;
import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Images are scaled exactly to the view, decoded as RGB_565 (2 bytes per pixel against 4 for
     * ARGB_8888), cached in memory only and faded in over 300 ms. An empty URI shows the default
     * photo.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Index of the checked cell. -1 matches no position, so no cell is checked until this is set.
     */
    public int selection = -1;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_castscreen_photo_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public final void setPaths(List<String> paths) {
        if (paths != null) {
            this.paths = paths;
        } else {
            this.paths = new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String path = this.paths.get(position);
        path = "file:///" + path;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_castscreen_photo_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.photoView = (ImageView) convertView.findViewById(R.id.fragment_castscreen_video_item_icon);
        holder.checkMark = (ImageView) convertView.findViewById(R.id.fragment_share_selectors);
        // The check mark is set on every bind because a recycled cell may still show the previous
        // cell's mark.
        if(this.selection == position){
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.checkMark.setVisibility(View.GONE);
        }
        // A final copy of the holder lets the anonymous listener below reach this cell's views.
        final ViewHolder viewHolder = holder;
        imageLoader.displayImage(path, holder.photoView, this.imageOptions, new ImageLoadingListener() {

            public void onLoadingCancelled(String imageUri, View view) { }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                viewHolder.photoView.setDrawingCacheEnabled(true);
                // A completed load with no bitmap decodes the default photo resource and sets it
                // directly on the view.
                if (loadedImage == null) {
                    loadedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_castscreen_photo_default);
                    viewHolder.photoView.setImageBitmap(loadedImage);
                }
                viewHolder.photoView.setDrawingCacheEnabled(false);
            }

            // A failed load shows the default photo in place of the loading placeholder.
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.photoView.setDrawingCacheEnabled(true);
                viewHolder.photoView.setImageResource(R.drawable.img_castscreen_photo_default);
                viewHolder.photoView.setDrawingCacheEnabled(false);
            }

            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.photoView.setDrawingCacheEnabled(true);
                // While loading, the cell shows the vertical poster placeholder, not the default
                // photo.
                viewHolder.photoView.setImageResource(R.drawable.img_vertical_poster_default);
                viewHolder.photoView.setDrawingCacheEnabled(false);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        ImageView photoView;
        public ImageView checkMark;
    }

}
