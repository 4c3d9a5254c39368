/*
 * Renders chat messages as three kinds of row: system notices, the user's own messages and other
 * people's messages, each from its own layout. On others' messages, tapping the avatar opens a
 * friend-info screen, and a long press passes an HTML @mention of the sender to the
 * OnMentionListener. Text messages show their HTML content. Messages with a voice URL show a voice
 * icon and a bubble whose width grows with clip length, within limits taken from screen width in
 * the constructor. setMessages must supply the list before rows are requested.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.FriendInfoActivity;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter extends BaseAdapter {

	private List<MessageEntity> messages;

	/**
	 * 初始化继承对象
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Picture渲染 对象 继承
	 */
	private ImageLoader imageLoader;
	private OnMentionListener mentionListener;

	private int maxBubbleWidth;
	private int minBubbleWidth;

	public interface OnMentionListener {

		/**
		 * Receives an HTML fragment, the sender's nickname after @ inside a font colour tag, for
		 * the caller to use.
		 */
		public void onMention(String message);
	}

	public void setMessages(List<MessageEntity> messages) {
		// A null list becomes an empty one, so getCount and getView never dereference null; the
		// view is not notified here.
		if (messages != null) {
			this.messages = messages;
		} else {
			this.messages = new ArrayList<MessageEntity>();
		}

	}

	public MessageAdapter(Context context, OnMentionListener listener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.mentionListener = listener;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Bubble limits come from screen width: a 1080-pixel-wide screen gives a maximum of 648
		// and a minimum of 162 pixels.
		this.maxBubbleWidth = (int) (outMetrics.widthPixels * 0.6f);
		this.minBubbleWidth = (int) (outMetrics.widthPixels * 0.15f);
	}

	public final int getCount() {
		return messages.size();
	}

	public final Object getItem(int position) {
		return messages.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		imageLoader = ImageLoader.getInstance();

		final MessageEntity message = messages.get(position); // 取得数据参数
		// Every call inflates a new row and holder, so a recycled convertView is never reused; the
		// layout chosen depends on the message kind.
		holder = new MessageViewHolder();
		// isSystem is checked before isMaster, so a system message uses the system layout even if
		// isMaster is also set.
		if (message.isSystem) {
			convertView = inflater.inflate(R.layout.fragment_movie_details_chat_item_system, null);
		} else if (message.isMaster) {
			convertView = inflater.inflate(R.layout.fragment_movie_details_chat_item_myself, null);
		} else {
			convertView = inflater.inflate(R.layout.fragment_movie_details_chat_item_other, null);
		}

		convertView.setTag(holder);

		if (message.isSystem) {
			holder.systemText = (TextView) convertView.findViewById(R.id.tv_system);
			holder.systemText.setText(message.text);
		} else {

			if (message.isMaster) {
				holder.headIcon = (RoundImageView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_myself_headicon);
				holder.nickView = (TextView) convertView.findViewById(R.id.fragment_movie_details_chat_item_myself_nick);
				holder.wordView = (TextView) convertView.findViewById(R.id.fragment_movie_details_chat_item_myself_word);
				holder.voiceView = (ImageView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_myself_voice);
				holder.secondsView = (TextView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_myself_seconds);
				holder.msgLayout = (FrameLayout) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_myself_msg);
			} else {
				holder.headIcon = (RoundImageView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_other_headicon);
				holder.nickView = (TextView) convertView.findViewById(R.id.fragment_movie_details_chat_item_other_nick);
				holder.wordView = (TextView) convertView.findViewById(R.id.fragment_movie_details_chat_item_other_word);
				holder.voiceView = (ImageView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_other_voice);
				holder.secondsView = (TextView) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_other_seconds);
				holder.msgLayout = (FrameLayout) convertView
						.findViewById(R.id.fragment_movie_details_chat_item_other_msg);

				// Only others' avatars react to taps; the message goes to FriendInfoActivity as
				// the serialized contact extra.
				holder.headIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FriendInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("contact", message);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				holder.headIcon.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						Log.i("longclick", message.nickName);
						// 长按头像时@该用户
						StringBuilder sb = new StringBuilder();
						sb.append("<font color='#2AC2EF'>");
						sb.append("@");
						sb.append(message.nickName).append("</font>");

						// Returning true consumes the long press, so the tap listener above does
						// not also fire.
						mentionListener.onMention(sb.toString());
						return true;
					}
				});
			}

			// With no avatar URL the head icon is shown directly. Otherwise the loader shows the
			// head icon while loading and on failure, then the loaded bitmap, decoding the head
			// icon if that bitmap is null.
			if (TextUtils.isEmpty(message.avatarUrl)) {
				holder.headIcon.setImageResource(R.drawable.icon_head);
			} else {
				imageLoader.displayImage(message.avatarUrl, holder.headIcon, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.headIcon.setDrawingCacheEnabled(true);
						holder.headIcon.setImageResource(R.drawable.icon_head);
						holder.headIcon.setDrawingCacheEnabled(false);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.headIcon.setDrawingCacheEnabled(true);
						holder.headIcon.setImageResource(R.drawable.icon_head);
						holder.headIcon.setDrawingCacheEnabled(false);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.headIcon.setDrawingCacheEnabled(true);
						if (loadedImage == null) {
							loadedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_head);
						}
						holder.headIcon.setImageBitmap(loadedImage);
						holder.headIcon.setDrawingCacheEnabled(false);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

			}
			holder.nickView.setText(message.nickName);
			// A blank videoUrl marks a text message; otherwise the row is a voice message with a
			// duration in seconds.
			if (CommonUtil.isBlank(message.videoUrl)) {
				holder.wordView.setVisibility(View.VISIBLE);
				holder.voiceView.setVisibility(View.GONE);
				holder.secondsView.setVisibility(View.GONE);
				holder.wordView.setText(Html.fromHtml(message.content));
			} else {
				// 语音气泡宽度随时长增加
				ViewGroup.LayoutParams lp = holder.msgLayout.getLayoutParams();
				// Width grows by maxBubbleWidth/60 per second on top of the minimum. With max 648
				// and min 162, a 10-second clip gives 10 × 10.8 + 162 = 270 pixels and 60 seconds
				// gives 810. seconds must parse as an integer or valueOf throws.
				lp.width = (int) (Integer.valueOf(message.seconds) * (this.maxBubbleWidth / 60f) + this.minBubbleWidth);
				holder.wordView.setVisibility(View.GONE);
				holder.voiceView.setVisibility(View.VISIBLE);
				holder.secondsView.setVisibility(View.VISIBLE);
				// The duration is followed by a double-quote mark, as in 10".
				holder.secondsView.setText(message.seconds + "\"");
			}
		}

		return convertView;
	}

	/**
	 * Views of one row: system rows fill only systemText, chat rows fill the rest.
	 */
	final class MessageViewHolder {

		RoundImageView headIcon;

		TextView nickView;
		TextView wordView;
		ImageView voiceView;
		TextView secondsView;
		FrameLayout msgLayout;

		TextView systemText;
	}
}
