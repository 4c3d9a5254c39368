/*
 * Feeds a list view of browsing-history rows built from UserBehavior records, grouped under date
 * headers. The constructor turns each record's dateline into a date label and marks where the
 * label changes. getView reads those two parallel lists by position to decide whether a row shows
 * a header and divider. getView also binds cover art through the shared ImageLoader and picks
 * live/replay or watched-progress text. In edit mode it wires a delete button that reports the row
 * to the caller's listener, and setEditMode redraws every row.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class BrowseHistoryAdapter extends BaseAdapter {

	/**
	 * Turns a second count given as text into hours/minutes/seconds text. For example "3725" gives
	 * 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds. The tests are strict, so exactly 3600
	 * falls to the minutes branch as 60分0秒 and exactly 60 gives 60秒. Text that is not an integer
	 * leaves the result empty.
	 */
	private static String formatDuration(String duration) {
		String str = "";
		try {
			int seconds = Integer.parseInt(duration);
			if (seconds > 60 * 60) {
				str = seconds / 3600 + "时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
			} else if (seconds > 60) {
				str = seconds / 60 + "分" + seconds % 60 + "秒";
			} else {
				str = seconds + "秒";
			}
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * 日期标题栏标示位置
	 */
	public ArrayList<Boolean> dateHeaderFlags;

	/**
	 * 日期标签列表
	 */
	public ArrayList<String> dateLabels;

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
	private BrowseHistoryDeleteListener deleteListener = null;

	/**
	 * Date label of the current day, set from outside. When the first row's label equals it, that
	 * header reads 今天; left null, the first header shows its date text.
	 */
	public String today;

	/**
	 * 初始化继承对象
	 */
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * 图片显示options 配置
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * 构造函数
	 */
	public BrowseHistoryAdapter(Context ctx, ArrayList<UserBehavior> objects, BrowseHistoryDeleteListener listener) {
		super();

		// The caller's list is kept as is. The label and flag lists below are built once from it,
		// so they match items by position only while that list keeps the same entries in the same
		// order.
		items = objects;
		deleteListener = listener;

		// 配置日期标题标签列表
		dateHeaderFlags = new ArrayList<Boolean>();
		dateLabels = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			// dateline is in seconds; multiplying by 1000 gives the milliseconds that formatDate
			// receives.
			dateLabels.add(CommonUtil.formatDate(objects.get(i).dateline * 1000));
		}

		// 配置日期标题栏标示位置
		for (int i = 0; i < dateLabels.size(); i++) {
			// 第一条，总是显示
			if (i == 0) {
				// Labels A, A, B give flags true, false, true: a header opens on the first row and
				// wherever the date changes.
				dateHeaderFlags.add(true);

			} else {
				// 本条与上一条不同
				if (dateLabels.get(i).equals(dateLabels.get(i - 1))) {
					dateHeaderFlags.add(false);
				} else {
					dateHeaderFlags.add(true);
				}
			}
		}

		inflater = LayoutInflater.from(ctx);
		imageLoader = ImageLoader.getInstance();

		// Rows without an image URI get the default video picture. Bitmaps are cached in memory,
		// decoded as RGB_565, scaled exactly to the view and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_video_default)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * 编辑模式
	 */
	public final void setEditMode(Boolean editMode) {
		// notifyDataSetInvalidated makes the list rebuild every visible row, so each delete button
		// follows the new mode.
		this.editMode = editMode;

		// 刷新数据
		this.notifyDataSetInvalidated();
	}

	/**
	 * 获取数据条数
	 */
	@Override
	public final int getCount() {
		// Null items count as zero rows.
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

		// A recycled row carries its holder in its tag, which is set at the end of getView.
		BrowseHistoryViewHolder holder;
		// 初始化界面
		if (convertView == null) {
			// 绑定XML变量
			convertView = inflater.inflate(R.layout.activity_browsehistory_items, null);
			holder = new BrowseHistoryViewHolder();
			holder.coverBottom = (ImageView) convertView.findViewById(R.id.historyImageSearch_buttom);
			holder.coverTop = (ImageView) convertView.findViewById(R.id.historyImageSearch_top);
			holder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
			holder.recordView = (TextView) convertView.findViewById(R.id.textRecoder);
			holder.timeView = (TextView) convertView.findViewById(R.id.browse_history_lasttime);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_right_delete);
			holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.browse_history_time);
			holder.dividerView = convertView.findViewById(R.id.browse_history_item_divider);
			holder.channelNameView = (TextView) convertView.findViewById(R.id.textChanelName);
		} else {
			holder = (BrowseHistoryViewHolder) convertView.getTag();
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
						deleteListener.onDelete(position, behavior);
					}
				}
			});
		} else {
			// 隐藏删除按钮
			holder.deleteButton.setVisibility(View.GONE);
		}

		Log.v("joychang", "BrowseList.size()=" + items.size());
		// Cover art prefers the vertical image and falls back to the banner image when the
		// vertical one is blank.
		if (CommonUtil.isBlank(behavior.verticalImg)) {
			imageLoader.displayImage(behavior.bannerImg, holder.coverBottom, displayOptions);
		} else {
			imageLoader.displayImage(behavior.verticalImg, holder.coverBottom, displayOptions);
		}
		// 浏览日期
		if (dateHeaderFlags != null && !dateHeaderFlags.isEmpty()) {
			// 变更日期
			if (dateHeaderFlags != null && !dateHeaderFlags.isEmpty() && dateHeaderFlags.get(position).booleanValue()) {
				// Only the first row may read 今天, and it never draws a divider above it. Later
				// headers show the divider to separate them from the previous day.
				if (position == 0) {
					if (dateLabels.get(0).equals(today)) {
						holder.timeView.setText("今天");
					} else {
						holder.timeView.setText(dateLabels.get(position));
					}

					holder.dividerView.setVisibility(View.GONE);
				} else {
					holder.timeView.setText(dateLabels.get(position));
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				holder.timeLayout.setVisibility(View.VISIBLE);

			} else {
				// 不显示日期
				holder.timeLayout.setVisibility(View.GONE);
				// Rows inside a day hide both header and divider, since a recycled view may still
				// show them from an earlier row.
				holder.dividerView.setVisibility(View.GONE);
			}
		} else {
			return null;
		}

		// Live and replay rows show the channel name and the programme span. Start and end are
		// seconds, multiplied by 1000 and formatted as HH:mm, giving text such as 20:00-21:30.
		if (behavior.playType.equals("live") || behavior.playType.equals("replay")) {
			holder.channelNameView.setVisibility(View.VISIBLE);
			holder.channelNameView.setText(behavior.objectName);

			StringBuffer sb = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			sb.append(sdf.format(new Date(behavior.startTime * 1000))).append("-")
					.append(sdf.format(new Date(behavior.endTime * 1000)));
			holder.titleView.setText(behavior.lastProgramName);
			holder.recordView.setText(sb.toString());
		} else {
			holder.channelNameView.setVisibility(View.GONE);
			// formatDuration parses a string, so the number is passed as text.
			String time = String.valueOf(behavior.seconds);
			// Other rows show how far the user watched, formatted from seconds.
			holder.recordView.setText("观看到 " + formatDuration(time));
			// 标题为空时，展示副标题
			if (CommonUtil.isBlank(behavior.objectName)) {
				holder.titleView.setText(behavior.lastProgramName);
			} else {
				holder.titleView.setText(behavior.objectName);
			}
		}

		// A non-zero expired value shows the top image over the cover; zero hides it.
		if (behavior.expired == 0) {
			holder.coverTop.setVisibility(View.GONE);
		} else {
			holder.coverTop.setVisibility(View.VISIBLE);
		}

		// The tag is set on every call, new rows included, so the next recycle finds the holder.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	final class BrowseHistoryViewHolder {

		TextView timeView;
		TextView titleView;
		TextView recordView;
		Button deleteButton;
		ImageView coverBottom, coverTop;
		RelativeLayout timeLayout;
		View dividerView;
		TextView channelNameView;
	}

	/**
	 * Receives the row position and record when a delete tap in edit mode passes the fast-click
	 * check.
	 */
	public interface BrowseHistoryDeleteListener {

		void onDelete(int position, UserBehavior behavior);
	}
}
