/*
 * Shows a row of member avatars, with the last position drawn as an add-friend button instead of
 * that member's picture. Avatars with a URL load through the shared ImageLoader with the head icon
 * as placeholder and fallback. Members without a URL get the head icon cut to a circle. members is
 * a public field the caller must fill before the list asks for its count.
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
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MemberData;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

public final class MemberAdapter extends BaseAdapter {

	public List<MemberData> members;
	/**
	 * 初始化继承对象
	 */
	private LayoutInflater inflater;
	/**
	 * 内容上下文
	 */
	private Context context;
	/**
	 * Picture渲染 对象 继承
	 */
	private ImageLoader imageLoader;
	private float density;

	/**
	 * The head icon stands in while loading, for an empty URI and on failure; images are cached in
	 * memory and on disk.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_head)
			.showImageForEmptyUri(R.drawable.icon_head).showImageOnFail(R.drawable.icon_head).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * 初始化构造函数
	 * 
	 * @param ctx
	 *            ：外部传参
	 */
	public MemberAdapter(Context ctx) {
		super();
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public final int getCount() {
		return members.size();
	}

	public final Object getItem(int position) {
		return members.get(position);
	}

	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		density = context.getResources().getDisplayMetrics().density;

		final MemberData item = members.get(position); // 取得数据参数
		imageLoader = ImageLoader.getInstance();
		if (convertView == null) {
			holder = new MemberViewHolder();
			convertView = inflater.inflate(R.layout.fragment_movie_details_chat_friend_item, null);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// The icon view is looked up on each call; the holder only carries it forward to the
		// recycled view.
		holder.iconView = (ImageView) convertView.findViewById(R.id.fragment_movie_details_chat_friend_icon);
		// Cancelling any load still bound to this recycled view stops an earlier member's image
		// from landing after the new one is set.
		imageLoader.cancelDisplayTask(holder.iconView);
		// 最后一项为添加好友按钮
		if (position == members.size() - 1) {
			// With n members, position n-1 is the add-friend button, so the last entry's own
			// avatar is never shown.
			holder.iconView.setImageResource(R.drawable.img_roomaddfri);
		} else {
			if (TextUtils.isEmpty(item.memberAvatar)) {
				// The head icon is decoded and rounded afresh on each bind of a member without an
				// avatar.
				Bitmap headBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_head);
				Bitmap currRoundBmp = BitmapUtils.toRoundBitmap(headBmp);
				holder.iconView.setImageBitmap(currRoundBmp);
			} else {
				imageLoader.displayImage(item.memberAvatar, holder.iconView, displayOptions);
			}

		}

		return convertView;
	}

	final class MemberViewHolder {

		ImageView iconView;
	}
}
