/*
 * Builds rows for the recommendation list, choosing for each program between a live layout and an
 * on-demand layout. getView first picks one ContentItem from the program's contents and decides
 * whether it is on air. For a single watchtv item it compares start and end times against
 * ServerTimeUtils.getServerTime; for live items in a longer list it uses the isLive flag. It then
 * inflates the matching layout and fills the title and reason text. It loads the channel logo for
 * live rows and the poster for every row through Universal Image Loader.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.entity.ContentItem;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐节目列表adapter
 */
public final class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchResult> programList;
	private Context context;
	/**
	 * Universal Image Loader singleton used for both the channel logo and the poster.
	 */
	private ImageLoader imageLoader;

	public RecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * Must run before the adapter is shown, and a null argument becomes an empty list.
	 */
	public void setProgramList(List<SearchResult> list) {
		if (list != null) {
			this.programList = list;
		} else {
			this.programList = new ArrayList<SearchResult>();
		}
	}

	@Override
	public int getCount() {
		return programList.size();
	}

	@Override
	public Object getItem(int position) {
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ViewHolder类 用于缓存控件
	 */
	final class RecommendHolder {
		/** 节目列表icon */
		public ImageView icon;
		/** 节目名称 */
		public TextView titleView;
		/** 原因 */
		public TextView reasonView;
		/** 进度条 */
		public ProgressBar progressBar;

		/** livetag */
		public ImageView liveTag;
		/** 频道列表icon */
		public ImageView channelLogo;
		/** 频道列表名称 */
		public TextView channelName;
		/** 频道列表描述 */
		public TextView descView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchResult program = programList.get(position);
		final RecommendHolder holder;
		ContentItem item;
		// A fresh view is inflated on every call and convertView is never reused, so a row never
		// keeps the other layout.
		View recommendview = null;
		boolean living = false;
		// When there is exactly one item, it is always the chosen item, whether live or not.
		if (program.contents.size() == 1) {
			item = program.contents.get(0);
			if (item.contentType.equals("watchtv")) {
				String startDate = item.contentInfo.startTime;
				String endDate = item.contentInfo.endTime;
				// Both times are parsed as numbers, so non-numeric text throws
				// NumberFormatException. The check is strict at both ends: with start 1000 and end
				// 2000, a server time of 1500 counts as live, while 1000 or 2000 does not.
				long startTime = Long.valueOf(startDate);
				long endTime = Long.valueOf(endDate);
				long now = ServerTimeUtils.getServerTime();
				living = (now > startTime) && (now < endTime);
			} else {
				living = false;
			}
		} else {
			// 没有找到合适的内容时item为null
			item = null;
			// With several items, the first non-"live" item is picked as not live; a "live" item
			// is picked only if isLive is "1". If every item is live but none is on air, or the
			// list is empty, item stays null and the row is shown without title or description.
			for (int i = 0; i < program.contents.size(); i++) {
				ContentItem current = program.contents.get(i);
				if (current.contentType.equals("live")) {
					if (current.isLive.equals("1")) {
						item = current;
						living = true;
						break;
					}
				} else {
					item = current;
					living = false;
					break;
				}
			}
		}
		// Whenever living is true, item is non-null, because both branches set the two together.
		// The live branch below can therefore read item fields directly.
		holder = new RecommendHolder();
		if (living) {
			recommendview = inflater.inflate(
					R.layout.layout_mediaplayer_recommend_live_item, null);
			holder.liveTag = (ImageView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_livetag);
			holder.icon = (ImageView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_icon);
			holder.titleView = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_programName);
			holder.reasonView = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_reason);
			holder.channelLogo = (ImageView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_channelLogo);
			holder.channelName = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_channelName);
			holder.descView = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_live_item_desc);
			// The tag image depends on the global ApiUrls.defaultStatus, not on this item. "0"
			// picks img_recommend_zuixin and anything else picks img_recommend_living.
			if (ApiUrls.defaultStatus.equals("0")) {
				holder.liveTag.setImageResource(R.drawable.img_recommend_zuixin);
			} else {
				holder.liveTag.setImageResource(R.drawable.img_recommend_living);
			}
			holder.channelName.setText(item.contentInfo.channelName);
			holder.descView.setText(item.contentInfo.description);
			// The channel logo goes into its own slot, next to the channel name.
			imageLoader.displayImage(item.contentInfo.channelLogoUrl, holder.channelLogo,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						// On failure nothing is assigned, so the logo view keeps the image it had
						// from inflation. A null bitmap on completion is likewise ignored.
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							holder.channelLogo.setDrawingCacheEnabled(true);
							holder.channelLogo.setDrawingCacheEnabled(false);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.channelLogo.setDrawingCacheEnabled(true);
							if (loadedImage != null) {
								holder.channelLogo.setImageBitmap(loadedImage);
							}
							holder.channelLogo.setDrawingCacheEnabled(false);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			// On-demand rows leave liveTag, channelLogo, channelName and descView null in the
			// holder; only the live layout has those views.
			recommendview = inflater.inflate(
					R.layout.layout_mediaplayer_recommend_vod_item, null);
			holder.icon = (ImageView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_vod_item_icon);
			holder.titleView = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_vod_item_name);
			holder.reasonView = (TextView) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_vod_item_reason);
			holder.progressBar = (ProgressBar) recommendview
					.findViewById(R.id.layout_mediaplayer_recommend_vod_item_progress);
		}
		holder.titleView.setText(item != null ? item.contentInfo.programName : "");
		// The program-level reason takes priority. The item's description is used only when
		// CommonUtil.isBlank reports the reason blank and an item was chosen; otherwise the blank
		// reason is shown as is.
		String reason = program.reason;
		if (CommonUtil.isBlank(reason) && item != null) {
			reason = item.contentInfo.description;
		}
		holder.reasonView.setText(reason);
		// Only an exactly empty verticalPosterAddr falls back to posterAddr, so whitespace is
		// kept. The field must not be null, because equals is called on it.
		String url = program.verticalPosterAddr;
		if(url.equals("")){
			url = program.posterAddr;
		}

		// These options show img_vertical_poster_default while loading, for an empty URI and on
		// failure. They cache in memory and on disk, subsample by powers of two and fade the image
		// in over 50 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_vertical_poster_default)
				.showImageForEmptyUri(R.drawable.img_vertical_poster_default)
				.showImageOnFail(R.drawable.img_vertical_poster_default)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(10).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(50))
				.handler(new Handler()).build();

		// The listener puts img_video_default in place when loading fails or completes with no
		// bitmap. Those cases therefore end with a different default from the options' loading
		// image.
		imageLoader.displayImage(url, holder.icon, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.icon.setDrawingCacheEnabled(true);
						holder.icon.setImageResource(R.drawable.img_video_default);
						holder.icon.setDrawingCacheEnabled(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.icon.setDrawingCacheEnabled(true);
						if (loadedImage == null) {
							holder.icon
									.setImageResource(R.drawable.img_video_default);
						} 
						else {
							holder.icon.setImageBitmap(loadedImage);
						}
						holder.icon.setDrawingCacheEnabled(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		
		return recommendview;
	}

}
