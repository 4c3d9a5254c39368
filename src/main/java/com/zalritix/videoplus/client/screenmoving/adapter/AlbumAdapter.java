/*
 * Backs a list of AlbumListFragment.AlbumItem rows, each showing a cover image and a display name.
 * getView reuses inflated rows through a holder stored in the view's tag. For each row it either
 * loads the cover asynchronously with the shared ImageLoader or, when the cover URL is blank,
 * shows a default background. The row background switches between album_bg and album_default_bg as
 * the load succeeds or fails.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.fragments.AlbumListFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;

public final class AlbumAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AlbumListFragment.AlbumItem> items;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public AlbumAdapter(Context context, ArrayList<AlbumListFragment.AlbumItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Covers are cached in memory and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, boxed, rather than the list element.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_list_item, null);
			holder = new AlbumViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.album_list_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.album_list_item_txt);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		
		final AlbumListFragment.AlbumItem item = items.get(position);
		// holder is assigned in two branches, so it is not effectively final; this final copy lets
		// the listener below reach the views.
		final AlbumViewHolder captured = holder;
		if (CommonUtil.isBlank(item.coverUrl)) {
			// Cancelling first keeps an earlier load, started for whatever row this recycled view
			// last showed, from later drawing into it.
			imageLoader.cancelDisplayTask(holder.image);
			holder.image.setBackgroundResource(R.drawable.album_default_bg);
			holder.image.setImageBitmap(null);
		} else {
			imageLoader.displayImage(item.coverUrl, holder.image, options, new ImageLoadingListener() {
				@Override
				public final void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public final void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Only a completed load switches to album_bg; a cancelled load leaves the
					// background as it was.
					captured.image.setBackgroundResource(R.drawable.album_bg);
				}

				@Override
				public final void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					captured.image.setBackgroundResource(R.drawable.album_default_bg);
					captured.image.setImageBitmap(null);
				}

				@Override
				public final void onLoadingStarted(String imageUri, View view) {
				}
			});
		}
		holder.title.setText(item.getDisplayName());
		return convertView;
	}
	
	private final class AlbumViewHolder {
		ImageView image;
		TextView title;
	}
}
