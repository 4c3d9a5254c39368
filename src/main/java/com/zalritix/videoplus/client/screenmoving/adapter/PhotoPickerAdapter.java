/*
 * Backs a photo picker grid whose first cell is always a camera tile; the other cells show local
 * images from paths, loaded by file URI. getCount uses the size of paths, and each cell reads the
 * path at its own position. Because position 0 always shows the camera tile, the entry at index 0
 * of paths is never displayed. Position 0 never reuses a recycled view, so the camera tile is
 * always inflated fresh.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;

import java.util.ArrayList;
import java.util.List;

public final class PhotoPickerAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * The list is read directly by getCount and getView, so a change to it shows only after the
     * grid refreshes.
     */
    public List<String> paths = new ArrayList<String>();
    private LayoutInflater inflater;
    

    /**
     * Leaves context and inflater unset. getView inflates through inflater, so this adapter needs
     * the two-argument constructor before it can create cells.
     */
    public PhotoPickerAdapter() {
        super();
    }

    public PhotoPickerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Dropping any recycled view for position 0 means the camera tile never shows a photo
        // cell's view, and a photo cell never shows the camera image.
        if (position == 0)
            convertView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_choicepicture_item, null);
            holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.native_photo_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageView photoView = holder.photoView;
        if (position == 0) {
            photoView.setImageResource(R.drawable.m_camera);
        } else {
            String path = null;
            // The bound check leaves path null when the position falls outside the list. A null or
            // empty path skips loading.
            if (position < this.paths.size()) {
                path = this.paths.get(position);
                path = "file:///" + path;
            }
            if (path != null && !"".equals(path)) {
                ImageLoader.getInstance().displayImage(path, holder.photoView, new ImageLoadingListener() {
                    // Shows the thumbnail placeholder while the image loads. A failed or cancelled
                    // load leaves the cell as it is.
                    public void onLoadingStarted(String imageUri, View view) {
                        photoView.setImageResource(R.drawable.photo_thumbnail);
                    }
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  }
                    public void onLoadingCancelled(String imageUri, View view) { }
                });
            }
        }
        return convertView;
    }

    static final class ViewHolder {
        ImageView photoView;
    }

}
