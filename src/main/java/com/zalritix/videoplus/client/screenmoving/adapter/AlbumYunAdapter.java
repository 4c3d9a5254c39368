/*
 * Feeds a SwipeMenuListView with AlbumYunItem rows, each wrapped in a SwipeMenuLayout whose menu
 * comes from the supplied SwipeMenuCreator. getView builds the wrapper on first use. On reuse it
 * stops the wrapper's scroll and closes an open menu, then rebinds owner name, avatar, content
 * thumbnail, source label, upload time and video duration. Menu taps reach this adapter through
 * onSwipeItemClick, which forwards them to the list's own menu listener. Relative upload times are
 * measured against currentTime, a server time taken at construction and again after each
 * notifyDataSetChanged, not on every bind.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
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
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenu;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuCreator;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuLayout;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuListView;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.util.List;

public class AlbumYunAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener{
	
	public final String TAG = AlbumYunAdapter.class.getSimpleName(); // debug
	/**
	 * Set from outside the adapter; getCount treats null as empty, but getItem and getView read it
	 * directly.
	 */
	public List<AlbumYunItem> items;
	
	/**
	 * Fixed between refreshes, so every row bound until the next notifyDataSetChanged uses the
	 * same reference time.
	 */
	private long currentTime = ServerTimeUtils.getServerTime();
	private Context context;
	private SwipeMenuListView listView;
	private LayoutInflater inflater;
	private SwipeMenuCreator creator;
	
	public AlbumYunAdapter(Context context, SwipeMenuListView listView, SwipeMenuCreator creator){
		this.context = context;
		this.listView = listView;
		this.creator = creator;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Empties the list object in place, so any other holder of the same list sees it cleared too,
	 * then redraws the now empty list.
	 */
	public final void clearItems(){
		Log.i(TAG, "clearAlbumYunList");
		if (items != null) {
			items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public final void onSwipeItemClick(SwipeMenuView view, int index) {
		// Hands the tap to the list's menu listener with the row's position and the menu item
		// index, then smoothly closes the touched row's menu; each step is skipped when the list,
		// listener or touch view is absent.
		if(listView != null) {
			if(listView.getOnMenuItemClickListener() != null) {
				listView.getOnMenuItemClickListener().onMenuItemClick(view.getPosition(), index);
			}
			if(listView.getTouchView() != null){
				listView.getTouchView().smoothCloseMenu();
			}
		}
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		SwipeMenuLayout swipeLayout = null;
		final YunAlbumViewHolder holder;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_yun_album_list_item, null);
			holder = new YunAlbumViewHolder(convertView);
			
			// Each new row gets its own menu, filled by the creator when one is set.
			SwipeMenu menu = new SwipeMenu(context);
			menu.viewType = 1;
            if(creator != null) {
            	creator.create(menu);
            }
            
			// parent must be a SwipeMenuListView: the casts here throw ClassCastException for any
			// other ListView, and its interpolators drive the menu animation.
			SwipeMenuView swipeMenuView = new SwipeMenuView(menu, (SwipeMenuListView)parent);
			swipeMenuView.setOnSwipeItemClickListener(this);
			SwipeMenuListView listView = (SwipeMenuListView) parent;
			swipeLayout = new SwipeMenuLayout(convertView, swipeMenuView, 
			            listView.getCloseInterpolator(),
			 listView.getOpenInterpolator());
			swipeLayout.setPosition(position);
			// The holder rides on the SwipeMenuLayout, which is what getView returns and so what
			// comes back later as convertView.
			swipeLayout.setTag(holder);
		} else {
			swipeLayout = (SwipeMenuLayout) convertView;
			if (swipeLayout.scroller.computeScrollOffset()) { // 停止未结束的滚动动画
				swipeLayout.scroller.abortAnimation();
			}
			// 已展开的菜单复用前先关闭
			if(swipeLayout.state == 1){
				swipeLayout.state = 0;
				swipeLayout.swipe(0);
			}
			swipeLayout.setPosition(position);
			holder = (YunAlbumViewHolder)swipeLayout.getTag();
		}

		final AlbumYunItem item = items.get(position);
		// An empty ownerName shows album_user_quit as the name.
		if (TextUtils.isEmpty(item.ownerName)) {
        	holder.nameText.setText(R.string.album_user_quit);
		} else {
			holder.nameText.setText(item.ownerName);
		}
        // An empty ownerFaceUrl, or a failed load, shows icon_head.
        if (TextUtils.isEmpty(item.ownerFaceUrl)) {
        	holder.faceImage.setImageResource(R.drawable.icon_head);
        } else {
        	final YunAlbumViewHolder captured = holder;
        	ImageLoader.getInstance().displayImage(item.ownerFaceUrl, holder.faceImage, new ImageLoadingListener(){
        		@Override
        		public void onLoadingCancelled(String imageUri, View view) {
        		}

        		@Override
        		public void onLoadingComplete(String imageUri, View view,
        				Bitmap loadedImage) {
        		}

        		@Override
        		public void onLoadingFailed(String imageUri, View view,
        				FailReason failReason) {
        			captured.faceImage.setImageResource(R.drawable.icon_head);
        		}

        		@Override
        		public void onLoadingStarted(String imageUri, View view) {
        		}
        	});
        }
        // The content image is loaded from item.thumbUrl.
        ImageLoader.getInstance().displayImage(item.thumbUrl, holder.contentImage);
        new MediaMetadataRetriever();
        String from = "";
        // A String switch throws NullPointerException if source is null. Unknown values leave
        // the label empty.
        switch (item.source) {
		case "WECHAT":
			from = context.getString(R.string.album_from_wechot);
			break;
		case "APP":
			from = context.getString(R.string.album_from_phone);
			break;
		case "TV":
			from = context.getString(R.string.album_from_tv);
			break;
		default:
			break;
		}
        
		holder.fromText.setText(from);
		long time = 0;
		// A parse failure is printed and leaves time at 0, which shows the raw uploadTime.
		try {
			time = CommonUtil.parseDateToMillis(item.uploadTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (time != 0) {
			// Up to 60 s old, or in the future, shows "刚刚". Up to 60 min shows whole minutes, so
			// 150000 ms ago gives "2分钟前". Older shows the raw uploadTime.
			if (currentTime <= 60000 + time) {
				holder.uploadTimeText.setText("刚刚");
			} else if (currentTime <= 60 * 60000 + time) {
				// Division truncates, so 3600000 ms ago, the upper bound of this branch, gives
				// 60分钟前 and 61000 ms gives 1分钟前.
				int fen = (int) ((currentTime - time) / 60000);
				holder.uploadTimeText.setText(fen + "分钟前");
			} else {
				holder.uploadTimeText.setText(item.uploadTime);
			}
		} else {
			holder.uploadTimeText.setText(item.uploadTime);
		}
        
		// mediaType "VIDEO" shows the video tag and the formatted duration. Otherwise
		// the tag is hidden.
		if (TextUtils.equals("VIDEO", item.mediaType)) {
			// convertView is the inflated row on first use and the SwipeMenuLayout wrapper on
			// reuse; findViewById searches descendants in both cases.
			View view = convertView.findViewById(R.id.activity_yun_video_tag);
			view.setVisibility(View.VISIBLE);
			holder.durationText.setText(CommonUtil.formatDuration(item.duration));
		} else {
			View view = convertView.findViewById(R.id.activity_yun_video_tag);
			view.setVisibility(View.GONE);
		}
		// Returns the wrapper, not the inflated row, so the list always receives a
		// SwipeMenuLayout.
		return swipeLayout;
	}
	
	/**
	 * Looks up the row's six views once per inflated row so rebinding skips findViewById.
	 */
	final class YunAlbumViewHolder {
		public TextView nameText;
		public RoundImageView faceImage;
		public TextView fromText;
		public TextView uploadTimeText;
		public ImageView contentImage;
		public TextView durationText;

		public YunAlbumViewHolder(View itemView) {
			nameText = (TextView) itemView.findViewById(R.id.album_friend_face_name);
			faceImage = (RoundImageView) itemView.findViewById(R.id.album_friend_face);
			fromText = (TextView) itemView.findViewById(R.id.album_yun_img_from);
			uploadTimeText = (TextView) itemView.findViewById(R.id.album_yun_img_upload_time);
			contentImage = (ImageView) itemView.findViewById(R.id.activity_yun_img_imageview);
			durationText = (TextView) itemView.findViewById(R.id.activity_yun_video_item_duration);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		Log.i(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
		// The server time is read after the observers are notified and becomes the reference for
		// later getView calls.
		currentTime = ServerTimeUtils.getServerTime();
	}
}
