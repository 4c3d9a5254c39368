/*
 * Backs the list of cached programs. Each row shows a thumbnail loaded through Universal Image
 * Loader, the program name, the bytes already on disk against the full size, a progress bar and a
 * delete button. The public editMode flag, read on each bind, decides whether the delete button is
 * visible. Tapping the button removes the entry from the shared cacheList, passes the local file
 * to ProgramDownloader.deleteFile and the record to ProgramCacheData.delete, refreshes the list,
 * and then hands the shortened list to the owning HaveOfflineCacheFragment through
 * updateCacheInfo.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ProgramDownloader;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.fragments.HaveOfflineCacheFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存节目列表adapter
 */
public final class CacheProgramAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProgramCacheData> cacheList;
    /**
     * Owning fragment; the delete handler calls its updateCacheInfo with the remaining list after
     * each removal.
     */
    private HaveOfflineCacheFragment fragment;
    private ImageLoader imageLoader;
    /**
     * Read on every bind. When it is false, the delete button is INVISIBLE rather than GONE, so it
     * keeps its space and the row layout does not shift when the mode toggles.
     */
    public boolean editMode = false;// 是否是编辑模式

    public CacheProgramAdapter(Context act,
            HaveOfflineCacheFragment haveOfflineCacheFragment) {
        this.context = act;
        this.fragment = haveOfflineCacheFragment;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Must be called before the adapter is shown, and a null argument becomes an empty list. The
     * list is held by reference, so removals made by the delete handler also change the caller's
     * list.
     */
    public void setCacheList(List<ProgramCacheData> list) {
        if (list != null) {
            this.cacheList = list;
        } else {
            this.cacheList = new ArrayList<ProgramCacheData>();
        }
    }

    @Override
    public int getCount() {
        return cacheList.size();
    }

    @Override
    public Object getItem(int position) {
        return cacheList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ViewHolder类 用于缓存控件
     */
    final class CacheItemHolder {
        /** 节目列表icon */
        public ImageView thumbView;
        /** 节目名称 */
        public TextView nameView;
        /** 缓存文件大小 */
        public TextView sizeView;
        /** 进度条 */
        public ProgressBar progressBar;
        /** deleteimg */
        public ImageView deleteView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProgramCacheData program = cacheList.get(position);
        final CacheItemHolder holder;
        if (convertView == null) {
            holder = new CacheItemHolder();
            convertView = inflater.inflate(
                    R.layout.fragment_offline_cache_program_item, null);
            convertView.setTag(holder);
        } else {
            holder = (CacheItemHolder) convertView.getTag();
        }
        holder.thumbView = (ImageView) convertView
                .findViewById(R.id.fragment_offline_cache_program_item_img_thumb);
        holder.nameView = (TextView) convertView
                .findViewById(R.id.fragment_offline_cache_program_item_tv_name);
        holder.sizeView = (TextView) convertView
                .findViewById(R.id.fragment_offline_cache_program_item_tv_filesize);
        holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.fragment_offline_cache_program_item_progressbar);
        holder.deleteView = (ImageView) convertView
                .findViewById(R.id.fragment_offline_cache_program_item_img_delete);
        final CacheItemHolder finalHolder = holder;
        // Shows R.drawable.img_test while loading and on failure. If loading completes with a null
        // bitmap, the same drawable is decoded and shown, so a failed or empty load ends with the
        // placeholder.
        imageLoader.displayImage(program.getEpgThumb(), holder.thumbView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        finalHolder.thumbView.setDrawingCacheEnabled(true);
                        finalHolder.thumbView.setImageResource(R.drawable.img_test);
                        finalHolder.thumbView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        finalHolder.thumbView.setDrawingCacheEnabled(true);
                        finalHolder.thumbView.setImageResource(R.drawable.img_test);
                        finalHolder.thumbView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        finalHolder.thumbView.setDrawingCacheEnabled(true);
                        if (loadedImage == null) {
                            loadedImage = BitmapFactory.decodeResource(
                                    context.getResources(), R.drawable.img_test);
                        }
                        finalHolder.thumbView.setImageBitmap(loadedImage);
                        finalHolder.thumbView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        holder.nameView.setText(program.getProgramName());
        // File.length returns 0 when the local file does not exist, so a missing download shows as
        // zero over the expected size. Formatter.formatFileSize turns both byte counts into
        // readable units.
        File f = new File(program.getLocalUrl());
        holder.sizeView.setText(Formatter.formatFileSize(context, f.length())
                + " / "
                + Formatter.formatFileSize(context, program.getFileSize()));
        // Fallback percentage, computed as cached bytes over total bytes; for example, 25 MB
        // cached of 100 MB gives 25. The float division avoids integer truncation to 0. If
        // getFileSize is 0, the quotient is NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int cacheProgress = (int) ((float) program.getCacheSize()
                / (float) program.getFileSize() * 100f);
        // A stored getCacheProgress string takes priority over the computed value unless it is
        // null or the literal text "null". Any other non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        if ((program.getCacheProgress() != null)
                && (!program.getCacheProgress().equals("null"))) {
            holder.progressBar.setProgress(Integer.valueOf(program
                    .getCacheProgress()));
        } else {
            holder.progressBar.setProgress(cacheProgress);
        }
        if (editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and program are captured when the row is bound, so the handler removes
                // whatever sat at that index at bind time. The list entry is removed first, so
                // notifyDataSetChanged and updateCacheInfo both see the shortened list.
                cacheList.remove(position);
                ProgramDownloader.getInstance(context).deleteFile(
                        new File(program.getLocalUrl()));
                ProgramCacheData.delete(program);
                notifyDataSetChanged();
                fragment.updateCacheInfo(context, cacheList);
            }
        });
        return convertView;
    }

}
