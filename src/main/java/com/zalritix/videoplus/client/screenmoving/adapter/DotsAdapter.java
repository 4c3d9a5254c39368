/*
 * Fills a list with one row per map in items, taking an image resource id from the "image" key and
 * a label from the "text" key. Each row is inflated from the dots item layout. Recycled rows keep
 * their ViewHolder as the view tag. Every adapter call reads the public items list directly, so it
 * must be assigned before the adapter is attached to a list.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

import java.util.List;
import java.util.Map;

public final class DotsAdapter extends BaseAdapter {

	/**
	 * Each map must hold an Integer under "image" and a String under "text". getView casts both
	 * without checking, so a missing "image" entry fails when it is unboxed to int.
	 */
	public List<Map<String, Object>> items;

	private LayoutInflater inflater;
	private Context context;

	public DotsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int imageResId = (Integer) items.get(position).get("image");
		String text = (String) items.get(position).get("text");
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_movie_details_mediaplayer_dots_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are looked up again on every bind, recycled or not. The holder only carries
		// the tag, not cached lookups.
		holder.iconView = (ImageView) convertView.findViewById(R.id.fragment_movie_details_mediaplayer_dots_item_img);
		holder.labelView = (TextView) convertView.findViewById(R.id.fragment_movie_details_mediaplayer_dots_item_txt);
		holder.iconView.setImageResource(imageResId);
		holder.labelView.setText(text);
		return convertView;
	}

	final class ViewHolder {
		ImageView iconView;
		TextView labelView;
	}

}
