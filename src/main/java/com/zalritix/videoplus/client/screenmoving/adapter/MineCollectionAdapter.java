/*
 * Lists the user's saved items from UserBehavior records, each row with cover art, title text and
 * an expired overlay. In edit mode each row shows a delete button; after a fast-click check, a tap
 * reports the position and record to the caller's listener, which can call removeItem to drop the
 * row and refresh. setItems swaps the backing list without refreshing. Live or replay entries show
 * their channel name and time span, while other entries show only a title.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class MineCollectionAdapter extends BaseAdapter {

	/**
	 * Holder of the row most recently bound, shared across getView calls; each call reassigns it
	 * before use.
	 */
	private MineCollectionViewHolder holder;

	/**
	 * 单元对象列表
	 */
	public ArrayList<UserBehavior> items = new ArrayList<UserBehavior>();

	/**
	 * 编辑模式
	 */
	public Boolean editMode = false;

	/**
	 * 删除监听接口
	 */
	private MineCollectionDeleteListener deleteListener = null;

	/**
	 * 初始化继承对象
	 */
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	/**
	 * 构造函数
	 */
	public MineCollectionAdapter(Context ctx, ArrayList<UserBehavior> objects, MineCollectionDeleteListener listener) {
		super();

		// The caller's list is kept as is, so outside changes to it show at the next refresh.
		items = objects;
		deleteListener = listener;

		inflater = LayoutInflater.from(ctx);

		// An empty URI shows the default video picture and a failed load shows the poster
		// placeholder. Bitmaps are cached in memory and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_video_default)
				.showImageOnFail(R.drawable.browsehistory_poster_load).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 编辑模式
	 */
	public final void setEditMode(Boolean editMode) {
		this.editMode = editMode;

		// 刷新数据
		this.notifyDataSetInvalidated();
	}

	/**
	 * 绑定订阅数据列表
	 */
	public final void setItems(ArrayList<UserBehavior> list) {
		// A null or empty list becomes a new empty one, so later calls never see null. No refresh
		// is triggered, so callers must notify the view themselves.
		if (list == null || list.isEmpty()) {
			items = new ArrayList<UserBehavior>();

		} else {
			items = list;
		}
	}

	public final void removeItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException; otherwise the list
		// refreshes at once.
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so edits to it change what the adapter shows.
	 */
	public final ArrayList<UserBehavior> getItems() {
		return items;
	}

	/**
	 * 获取数据条数
	 */
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * 获取数据对象实例
	 */
	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	/**
	 * 获取列表行对象ID
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * 获取列表行对象实例
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {

		// 取得单元数据
		final UserBehavior behavior = items.get(position);
		// 初始化界面
		if (convertView == null) {
			// 绑定XML变量
			convertView = inflater.inflate(R.layout.activity_minecollection_item, null);

			holder = new MineCollectionViewHolder();
			holder.coverBottom = (ImageView) convertView.findViewById(R.id.collectionImageSearch_buttom);
			holder.coverTop = (ImageView) convertView.findViewById(R.id.collectionImageSearch_top);
			holder.channelNameView = (TextView) convertView.findViewById(R.id.textChanelName);
			holder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
			holder.recordView = (TextView) convertView.findViewById(R.id.textRecoder);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_right_delete);
			convertView.setTag(holder);
		} else {
			holder = (MineCollectionViewHolder) convertView.getTag();
		}

		// 配置编辑模式
		if (editMode) {
			// 显示删除按钮
			holder.deleteButton.setVisibility(View.VISIBLE);

			// 绑定删除动作监听
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 快速点击防重复处理
					if (!CommonUtil.isFastClick()) {
						// Uses the position captured at bind time. After removeItem the refresh
						// rebinds every visible button with its current position.
						deleteListener.onDelete(position, behavior);
					}
				}
			});
		} else {
			// 隐藏删除按钮
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}

		// The vertical image is used unless it is blank, in which case the banner image is used.
		if (CommonUtil.isBlank(behavior.verticalImg)) {
			imageLoader.displayImage(behavior.bannerImg, holder.coverBottom, displayOptions);
		} else {
			imageLoader.displayImage(behavior.verticalImg, holder.coverBottom, displayOptions);
		}

		// Live and replay entries show the channel and an HH:mm span from second timestamps
		// multiplied by 1000. Other entries hide the record line and show the name, or the
		// programme name when the name is blank.
		if (behavior.playType.equals("live") || behavior.playType.equals("replay")) {
			holder.channelNameView.setVisibility(View.VISIBLE);
			holder.channelNameView.setText(behavior.objectName);
			StringBuffer sb = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			sb.append(sdf.format(new Date(behavior.startTime * 1000))).append("-")
					.append(sdf.format(new Date(behavior.endTime * 1000)));
			holder.titleView.setText(behavior.lastProgramName);
			holder.recordView.setVisibility(View.VISIBLE);
			holder.recordView.setText(sb.toString());
		} else {
			holder.channelNameView.setVisibility(View.GONE);
			holder.recordView.setVisibility(View.GONE);
			// 标题为空时，展示副标题
			if (CommonUtil.isBlank(behavior.objectName)) {
				holder.titleView.setText(behavior.lastProgramName);
			} else {
				holder.titleView.setText(behavior.objectName);
			}
		}

		// An expired value of zero hides the overlay; any other value shows it.
		if (behavior.expired == 0) {
			holder.coverTop.setVisibility(View.GONE);
		} else {
			holder.coverTop.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Child views of one row, found once on inflate and kept in the row's tag.
	 */
	final class MineCollectionViewHolder {

		TextView channelNameView;
		TextView titleView;
		TextView recordView;
		Button deleteButton;
		ImageView coverBottom, coverTop;
	}

	/**
	 * Called with the bound position and record when a delete tap passes the fast-click check.
	 */
	public interface MineCollectionDeleteListener {

		void onDelete(int position, UserBehavior behavior);
	}
}
