/*
 * Runs the playback detail screen for one programme. It reads a ToPlayData from the launch intent,
 * asks the server for programme details, and on the answer adds a player fragment and a programme
 * detail fragment, plus a chat fragment in chatroom mode. Network callbacks post their results to
 * ActivityHandler, which runs on the main thread and drives fragment setup, favourite state and
 * error dialogs. Three tabs switch between details, private chat and public chat through the flags
 * isPublicChat, isChatVisible and isDetailsMode, which updateChatInput and onMemberCountChanged
 * read to show or hide the shared input bar. Orientation changes resize the player, and activity
 * results feed cast, invite and chatroom-exit events back into the player and chat fragments.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MessageAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivityTitle;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.MemberData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.AudioRecorderButton;
import com.zalritix.videoplus.client.screenmoving.fragments.ChatFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.ChatPublicFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.ProgramDetailFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.InviteHelper;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.MessageJsonParser;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;
import com.zalritix.videoplus.client.screenmoving.utils.PlayParamsBuilder;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the gravity sensor for auto-rotation and serves as the callback target of the chat,
 * player and detail fragments. Those fragments reach back here for the player's danmaku objects,
 * member counts, episode changes and play requests.
 */
public class TeleplayDetailsActivity extends ViewPlusActivityTitle implements
		SensorEventListener, MessageAdapter.OnMentionListener,
		ChatFragment.ChatCallback, MediaplayerFragment.PlaybackCallback,
		ProgramDetailFragment.PlayCallback {
	/**
	 * Log tag shared by every log call in this activity.
	 */
	static final String TAG42 = TeleplayDetailsActivity.class
			.getSimpleName();
	/**
	 * Audio focus is requested in onResume and abandoned in onPause, both times with a null
	 * listener.
	 */
	private AudioManager audioManager;
	// Wakelock for keeping screen on
	private PowerManager.WakeLock wakeLock = null;
	// 处理接口回调结果的handler
	ActivityHandler activityHandler;
	/**
	 * Shown by loadPlayData while the detail request runs. The handler dismisses it when a success
	 * or exception message arrives.
	 */
	public AlertDialog loadingDialog; // loading对话框
	// 播放器fragment
	public static MediaplayerFragment mediaplayerFragment;
	// 节目详情fragment
	ProgramDetailFragment programDetailFragment;
	// 聊天fragment
	ChatFragment chatFragment;
	// 公聊fragment
	ChatPublicFragment chatPublicFragment;
	// 公聊最后一次发送时间（用于限制公聊发送时间间隔）
	long lastSendTime;
	// 申明传过来的bundle
	ToPlayData toPlayData;
	/**
	 * Written by the getProgramDetails callbacks before they post to the handler. It is null when
	 * the server sent no usable data or the request failed. It is later read by the handler, the
	 * back key and the offline cache button.
	 */
	EpgDetailData epgDetail;
	/**
	 * Entry type taken from ToPlayData.enterType, set to "normal" when blank. The value "chatroom"
	 * preselects the private chat tab and makes the handler add a ChatFragment. The handler's
	 * success case declares a local of the same name that holds videoType instead.
	 */
	private String playType;
	/**
	 * Input bar shared by private and public chat. Its visibility is set by updateChatInput,
	 * onMemberCountChanged, the tab listeners and orientation changes.
	 */
	RelativeLayout chatInputLayout;
	private ImageView shareButton;
	private ImageView collectButton;
	/**
	 * Icon switches to the mobile image when a cast is accepted and back to the TV image on cast
	 * exit, episode selection or reload.
	 */
	private ImageView castButton;
	public static boolean isCasting = false;
	Button detailsTab,chatTab,publicChatTab;
	public static Handler handler22;
	/**
	 * Set at the end of onDestroy. The success handler checks it so that no fragment transaction
	 * runs on a destroyed activity.
	 */
	private boolean isDestroyed = false;

	/** 类型 直播 点播 */
	String videoType = "";

	/**
	 * Chooses what the collect button does: true cancels the favourite, false adds one. It is
	 * reset to false whenever a new programme is loaded.
	 */
	public boolean isCollected = false; // 是否已经收藏

	/**
	 * Read once, when the activity object is constructed. Only the cast button uses this copy; the
	 * tab, share and chat listeners read Prefs again on each click.
	 */
	boolean isLoggedIn = Prefs.getBoolean("isLogin", false);
	EditText chatInput;
	/**
	 * Picks the target for text sends, voice messages, draft danmaku and the input length filter:
	 * true means the public fragment, false the private one.
	 */
	boolean isPublicChat = false;
	/**
	 * False in landscape, which makes updateChatInput hide the input bar whatever tab is selected.
	 */
	boolean isChatVisible = false;
	/**
	 * True while the details tab is shown. onMemberCountChanged ignores member counts then, and
	 * portrait layout does not re-show the input bar.
	 */
	boolean isDetailsMode = true;

	/**
	 * The gravity listener is registered in onConfigurationChanged only when system auto-rotate is
	 * on. It is removed from onSensorChanged or onDestroy.
	 */
	private SensorManager mSensorManager = null;

	/**
	 * Bus subscriber registered in initView3 and unregistered in onDestroy. Each ActivityResult
	 * event posted on the bus is replayed into this activity's onActivityResult with its request
	 * code, result code and data.
	 */
	private Object busSubscriber = new Object() {

		@Subscribe
		public final void onActivityResultReceived(ActivityResult event) {
			int requestCode = event.requestCode;
			int resultCode = event.resultCode;
			Intent data = event.data;
			TeleplayDetailsActivity.this.onActivityResult(requestCode,
					resultCode, data);
		}
	};
  
	/**
	 * Last known chat room id, copied from chatFragment before an invite. It is passed on as
	 * "video_roomId".
	 */
	String roomId;
	/**
	 * Guards the loading dialog's dismiss listener. The handler sets it before its own dismiss, so
	 * only a dismissal with no response yet, such as a user cancel, finishes the screen.
	 * onPlayRequested clears it before reloading.
	 */
	boolean isCastRequested = false;

	/**
	 * 加载节目单信息
	 *
	 */
	private void loadPlayData(Bundle bundle, boolean reload) {
		// With reload false the bundle argument is ignored and the launch intent's extras are
		// used. With reload true the given bundle supplies the new ToPlayData and the old
		// fragments are removed first. Either bundle must hold a ToPlayData under "ToPlayData",
		// because its toString is called right after.
		Log.d(TAG42, "initData() start");

		// 设置加载框提示语
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_castscreen_loading, null);
		TextView loadingText = (TextView) view
				.findViewById(R.id.popupwindow_castscreen_loading_text);
		loadingText.setText(getResources().getText(R.string.loading).toString());
		ImageView loadingImg = (ImageView) view
				.findViewById(R.id.popupwindow_castscreen_loading_img);
		AnimationDrawable animaition = (AnimationDrawable) loadingImg
				.getBackground();

		// The image's background must be an AnimationDrawable for this cast; it is started before
		// the dialog appears, so the spinner already runs when the dialog is shown.
		animaition.start();
		// 显示加载框

		loadingDialog = new AlertDialog.Builder(this,
				R.style.alertdialog_loading).create();
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// The window content is replaced only after show(), once the AlertDialog has built its own
		// layout, so the custom loading view is what appears.
		loadingDialog.show();
		loadingDialog.getWindow().setContentView(view);
		loadingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// While no response has arrived, cancelling the dialog with back closes
						// the whole screen, because the dialog is cancelable but not cancelled by
						// outside touches.
						if (!isCastRequested) {
							finish();
						}
					}
				});

		// 如果播放内容变化，去掉当前正在播放片段
		if (reload) {
			// Removes the player, details and any chat fragments, so the success handler can add
			// fresh ones for the new programme. The chat references are nulled so that the tabs
			// create new chat fragments later.
			FragmentTransaction ft = supportFragmentManager.beginTransaction();
			ft.remove(mediaplayerFragment);
			ft.remove(programDetailFragment);
			if (chatFragment != null) {
				ft.remove(chatFragment);
				chatFragment = null;
			}
			if (chatPublicFragment != null) {
				ft.remove(chatPublicFragment);
				chatPublicFragment = null;
			}
			ft.commit();
		} else {
			Intent i = getIntent();
			bundle = i.getExtras();
		}

		// 取得传过来的bundle
		toPlayData = (ToPlayData) (bundle.getSerializable("ToPlayData"));
		Log.d(TAG42, "TeleplayDetail toPlayData = " + toPlayData.toString());
		playType = toPlayData.enterType;
		videoType = toPlayData.videoType;

		// The default is written back into toPlayData because the fragments later get this same
		// object in their arguments and read enterType from it.
		if (CommonUtil.isBlank(playType)) {
			playType = "normal";
			toPlayData.enterType = playType;
		}

		// 得到节目详情
		Log.d(TAG42, "getProgramDetails() start");
		// Asynchronous: this returns at once, and the result arrives later as a handler message.
		getProgramDetails(toPlayData);
		Log.d(TAG42, "getProgramDetails() end");

		// 判断是否显示公聊
		if ((videoType.equals("live")) || (videoType.equals("channel_zuixin"))) {
			publicChatTab.setVisibility(View.VISIBLE);
		} else {
			publicChatTab.setVisibility(View.GONE);
		}

		// 检查聊天室模式
		if (playType.equals("chatroom")) {
			// Chatroom mode preselects the private tab before any data arrives. It shows the chat
			// container and sets the flags, but the ChatFragment itself is added only in the
			// success handler.
			detailsTab.setBackgroundColor(getResources().getColor(
					R.color.white));
			detailsTab.setTextColor(getResources().getColor(
					R.color.font_color_gray));

			chatTab.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
			chatTab.setTextColor(getResources()
					.getColor(R.color.blue));

			findViewById(R.id.activity_movie_detials_infoscroll)
					.setVisibility(View.GONE);
			findViewById(R.id.activity_movie_detials_chat).setVisibility(
					View.VISIBLE);
			isPublicChat = false;
			isChatVisible = true;
			isDetailsMode = false;
			// 刷新输入框
			updateChatInput();
		}

		Log.d(TAG42, "initData() end");
	}

	/**
	 * 更新消息输入框和发送按钮状态
	 *
	 */
	final void updateChatInput() {
		// A hidden state (landscape) wins over everything else. Public chat shows a blue send
		// button with no badge. Private chat shows the bar only when ChatFragment holds members,
		// with the badge at members minus one and the button in the gray invite style. For
		// example, 3 members gives the badge "2人". Both visible branches clear the input, so
		// switching tabs discards a typed draft.
		if (!isChatVisible) {
			chatInputLayout.setVisibility(View.GONE);
		} else {
			chatInputLayout.setVisibility(View.VISIBLE);
			if (isPublicChat) {
				chatInputLayout.findViewById(
						R.id.activity_movie_details_chat_tv_badge).setVisibility(
						View.GONE);
				((EditText) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_et_chattext))
						.setText("");
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setText(R.string.send);
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setTextColor(context.getResources().getColor(
								R.color.white));
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
			} else if ((chatFragment != null)
					&& (ChatFragment.getChatMembers() != null)
					&& (!ChatFragment.getChatMembers().isEmpty())) {
				chatInputLayout.findViewById(
						R.id.activity_movie_details_chat_tv_badge).setVisibility(
						View.VISIBLE);
				((EditText) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_et_chattext))
						.setText("");
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setText(R.string.yue);
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setTextColor(context.getResources().getColor(
								R.color.gray_dark));
				((Button) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_btn_send))
						.setBackgroundResource(R.drawable.selector_btn_bg_white_border_gray);
				((TextView) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_tv_badge))
						.setText(ChatFragment.getChatMembers().size() - 1 + "人");
				// Passes the same reduced count so that onMemberCountChanged can reapply its
				// styling and its landscape hiding.
				onMemberCountChanged(ChatFragment.getChatMembers().size() - 1);
			} else {
				// Private chat without a fragment, or with no members, keeps the bar hidden.
				chatInputLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Changes only the icon; callers set isCollected themselves where needed.
	 */
	public final void updateCollectIcon(boolean isCollectedLocal) {
		if (isCollectedLocal) { // 如果当前已经收藏
			collectButton.setImageResource(R.drawable.img_collected); // 设置为已收藏的图标
		} else {
			collectButton.setImageResource(R.drawable.selector_img_text_collect); // 设置为"收藏"的图标
		}
	}

	/**
	 * 调用电影详情接口:取得视频播放地址等节目信息
	 *
	 * @param toPlayData
	 */
	private void getProgramDetails(ToPlayData toPlayData) {
		// Builds the request parameters. "vod" sends only programSetId. Every other type also
		// sends the channel uuid, the last programme and its time window as strings, so for
		// example startTime 0 becomes "0". videoType is added in both cases.
		String type = toPlayData.videoType;
		Map<String, String> params = new HashMap<String, String>();
		if (type.equals("vod")) {
			params.put("programSetId", toPlayData.programSetId);
		} else {
			params.put("channelUuid", toPlayData.uuid);
			params.put("programSetId", toPlayData.programSetId);
			params.put("programId", toPlayData.lastProgramId);
			params.put("programName", toPlayData.lastProgramName);
			params.put("startTime", String.valueOf(toPlayData.startTime));
			params.put("endTime", String.valueOf(toPlayData.endTime));
		}
		params.put("videoType", type);

		// The endpoint is chosen from the field videoType, which loadPlayData copied from this
		// same toPlayData. "vod" and "kandian_dianbo" use the detail endpoint; all other types use
		// the channel endpoint.
		if (videoType.equals("vod")
				|| videoType.equals("kandian_dianbo")) {
			// 调用电影详情接口,获取节目详情
			MovingApi.getProgramDetails2(this,
					new MovingApi.ResultCallback2() {

						@Override
						public void onSuccess2(String result) {
							try {
								JSONObject vodDetail = new JSONObject(result);
								// A response code of 0 builds the detail from "data". Any other
								// code, or a missing code, leaves epgDetail null but still posts
								// SUCCESS, so the handler shows the no-play dialog rather than the
								// error dialog. Only a JSON parse failure posts EXCEPTION.
								if (vodDetail.has("code")) {
									int code = vodDetail.optInt("code");
									if (code == 0) {
										epgDetail = new EpgDetailData(vodDetail
												.optJSONObject("data"),
												videoType, true);
									} else {
										epgDetail = null;
									}
								} else {
									epgDetail = null;
								}
								activityHandler
										.sendEmptyMessage(GET_PROGRAMLDETAILS_SUCCESS);
							} catch (JSONException e) {
								e.printStackTrace();
								activityHandler
										.sendEmptyMessage(GET_PROGRAMLDETAILS_EXCEPTION);
							}
						}

						@Override
						public void onFailure2(String result) {
							Log.d(TAG42, "onFailure result = " + result);
							activityHandler
									.sendEmptyMessage(GET_PROGRAMLDETAILS_EXCEPTION);
						}
					}, params);

		} else {
			MovingApi.getChannelXuanji2(this,
					new MovingApi.ResultCallback2() {

						@Override
						public void onSuccess2(String result) {
							try {
								// A literal "{}" body counts as no data and goes down the SUCCESS
								// path with a null detail. Any exception, including one from the
								// EpgDetailData constructor, clears the detail and posts
								// EXCEPTION.
								if (result.equals("{}")) {
									epgDetail = null;
									activityHandler
											.sendEmptyMessage(GET_PROGRAMLDETAILS_SUCCESS);
								} else {
									JSONObject vodDetail = new JSONObject(
											result);
									// 数据解析
									epgDetail = new EpgDetailData(vodDetail,
											videoType, "");
									activityHandler
											.sendEmptyMessage(GET_PROGRAMLDETAILS_SUCCESS);
								}
							} catch (Exception e) {
								e.printStackTrace();
								epgDetail = null;
								activityHandler
										.sendEmptyMessage(GET_PROGRAMLDETAILS_EXCEPTION);
							}
						}

						@Override
						public void onFailure2(String result) {
							Log.d(TAG42, "onFailure result = " + result);
							activityHandler
									.sendEmptyMessage(GET_PROGRAMLDETAILS_EXCEPTION);
						}
					}, params);
		}
	}

	/**
	 * The what codes handled by ActivityHandler. Their values only need to differ from each other.
	 */
	public final static int GET_PROGRAMLDETAILS_SUCCESS = 27; // 从服务器获取到详情信息
	public final static int GET_PROGRAMLDETAILS_EXCEPTION = 116; // 服务器异常

	// 添加收藏成功
	public final static int COLLECT_SUCCESS = 48;
	// 添加收藏失败
	public final static int COLLECT_ERROR = 49;
	// 查询是否已收藏回调
	public final static int GET_DETECT_SUCCESS = 50;
	// 取消收藏成功
	public final static int UNCOLLECT_SUCCESS = 109;
	// 取消收藏失败
	public final static int UNCOLLECT_ERROR = 110;

	/**
	 * Created in initView3, so its messages are handled on the main thread. Every callback result
	 * passes through it before any view is touched. A message is dropped when the weak reference
	 * no longer returns an activity.
	 */
	final class ActivityHandler extends Handler {
		WeakReference<FragmentActivity> activityRef;

		ActivityHandler(FragmentActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			FragmentActivity tDVideoActivity = activityRef.get();
			if (tDVideoActivity != null) {
				switch (msg.what) {
				case GET_PROGRAMLDETAILS_SUCCESS:
					// Set before dismiss so that the loading dialog's dismiss listener does not
					// finish the activity.
					isCastRequested = true;
					loadingDialog.dismiss();
					// A missing detail or an empty player list shows the no-play dialog, and its
					// close button finishes the activity. The collection query and fragment setup
					// below are skipped in that case.
					if (epgDetail == null || epgDetail.mPlayerList.size() == 0) {
						String noPlayText = getResources().getText(
								R.string.mediaplayer_tv_play).toString();
						showTextDialog(TeleplayDetailsActivity.this, noPlayText);
						break;
					}

					if (CommonUtil.isBlank(epgDetail.ppvId)
							&& (CommonUtil.isBlank(epgDetail.definition) || !epgDetail.definition
									.equalsIgnoreCase("4k"))
							&& !CommonUtil.isBlank(epgDetail.mCpcode)) {
						epgDetail.mCpcode.equalsIgnoreCase("TENCENT");
					}

					ScreenMovingCache.getInstance().getCurrUser();
					ToPlayData toPlayData2 = toPlayData;
					EpgDetailData epgDetail2 = epgDetail;
					String playType = toPlayData2.videoType;
					// The favourite query key is the detail's mId. For entries opened from the
					// collection list, the programSetId that came with the entry is used instead.
					String progSetId = epgDetail2.mId;
					if (toPlayData2.enterType.equals("collection")) {
						progSetId = toPlayData2.programSetId;
					}

					// 查询是否已经收藏
					String startTime = "0";
					String endTime = "0";
					// A blank series id falls back to the single programme's uuid and its own time
					// window. Otherwise both times stay "0", and channel_ types are queried as
					// "kandian_dianbo". For example, "channel_zuixin" with an mId gives
					// programType "kandian_dianbo" and startTime "0".
					if (CommonUtil.isBlank(progSetId)) {// 为空时，单集就直接传uuid
						progSetId = toPlayData2.uuid;
						startTime = "" + toPlayData2.startTime;
						endTime = "" + toPlayData2.endTime;
					} else {
						if (playType.contains("channel_")) {
							playType = "kandian_dianbo";
						}
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("programSetId", progSetId);
					// For collection entries that carry a businessType, that type is sent instead
					// of the derived playType.
					if (toPlayData2.enterType.equals("collection")
							&& !CommonUtil.isBlank(toPlayData2.businessType)) {
						params.put("programType", toPlayData2.businessType);
					} else {
						params.put("programType", playType);
					}
					params.put("startTime", String.valueOf(startTime));
					params.put("endTime", String.valueOf(endTime));

					// The raw response goes back to this handler as GET_DETECT_SUCCESS. A failure
					// is only logged, so the collect icon keeps its current image.
					MovingApi.queryCollection2(
							TeleplayDetailsActivity.this,
							ScreenMovingCache.getInstance().getCurrUserId(),
							params, new MovingApi.ResultCallback2() {

								@Override
								public void onSuccess2(String result) {
									Log.d(TAG42, "onSuccess result = " + result);
									Message msg = new Message();
									msg.what = GET_DETECT_SUCCESS;
									msg.obj = result;
									activityHandler.sendMessage(msg);
								}

								@Override
								public void onFailure2(String result) {
									Log.d(TAG42, "onFailure result = " + result);
								}
							});

					// 初始化播放器和节目详情Fragment
					Log.d(TAG42, "initFragments() start");
					// Skips fragment setup when the activity is finishing or already destroyed,
					// because a response can arrive after the user has left.
					if (tDVideoActivity == null
							|| tDVideoActivity.isFinishing()
							|| TeleplayDetailsActivity.this.isDestroyed) {
						Log.d(TAG42, "activity == null");
					} else {
						// 加载fragment
						Bundle bundle = new Bundle();
						// The detail is attached to toPlayData, and one Bundle is shared by both
						// fragments, so the player and the details tab read the same data.
						toPlayData.epgDetailData = epgDetail;
						bundle.putSerializable("ToPlayData", toPlayData);

						FragmentTransaction ft = supportFragmentManager
								.beginTransaction();
						mediaplayerFragment = new MediaplayerFragment();
						mediaplayerFragment.setArguments(bundle);
						ft.add(R.id.activity_movie_detials_mediaplayer,
								mediaplayerFragment);
						programDetailFragment = new ProgramDetailFragment();
						programDetailFragment.setArguments(bundle);
						ft.add(R.id.activity_movie_detials_information,
								programDetailFragment);

						// commitAllowingStateLoss lets the commit go through even if the response
						// arrives after the activity saved its state. A commit in that state would
						// otherwise throw.
						ft.commitAllowingStateLoss();
						// 如果是聊天室，则打开聊天室
						if (TeleplayDetailsActivity.this.playType
								.equals("chatroom")) {
							FragmentTransaction ft3 = supportFragmentManager
									.beginTransaction();
							chatFragment = new ChatFragment();
							Bundle bundle2 = new Bundle();
							bundle2.putBoolean("isFirst", true);
							// The chatroom fragment gets its join flag and room id from the entry
							// data, with isFirst set to mark the first open.
							bundle2.putBoolean("isJoin", toPlayData.isJoin);
							bundle2.putString("roomId", toPlayData.roomId);
							chatFragment.setArguments(bundle2);
							ft3.replace(R.id.activity_movie_detials_chat,
									chatFragment);
							// 执行，提交
							ft3.commitAllowingStateLoss();
						}

						// ---- 执行立即提交事务，将 FragmentTransaction 的 add 操作执行完毕
						supportFragmentManager
								.executePendingTransactions();

						// ---- 手动调用一次横竖屏切换回调方法，确保横竖屏播放状态的正确
						TeleplayDetailsActivity.this
								.onConfigurationChanged(getResources()
										.getConfiguration());
						Log.d(TAG42, "initFragments() end");
					}
					break;
				// Network failure or a parse failure: shows the data error dialog, whose close
				// button finishes the screen.
				case GET_PROGRAMLDETAILS_EXCEPTION:
					isCastRequested = true;
					loadingDialog.dismiss();
					String text = getResources().getText(
							R.string.mediaplayer_get_data_error).toString();
					showTextDialog(TeleplayDetailsActivity.this, text);
					break;
				case GET_DETECT_SUCCESS:
					// Code 0 means the item is already a favourite. Any other code shows the plain
					// icon but leaves isCollected as it was. A parse failure changes neither.
					String result = (String) msg.obj;
					try {
						JSONObject jsonDetectResult = new JSONObject(result);
						int code = jsonDetectResult.optInt("code");
						if (code == 0) {
							updateCollectIcon(true);
							isCollected = true;
						} else {
							updateCollectIcon(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case COLLECT_SUCCESS:

					// isCollected was already set by the add callback before this message was
					// posted; this case only shows a toast, reports and changes the icon.
					Toast.makeText(TeleplayDetailsActivity.this,
							getResources().getText(R.string.collect_success)
									.toString(), 0).show();
					// 统计上报
					Bundle bundle = mediaplayerFragment.getVideoPlayerInfo2();
					String logParams = "type="
							+ StatisticsUtils.getTypeLabel(videoType) + "&uuid="
							+ bundle.getString("channelUuid")
							+ "&programSeriseId=" + bundle.getString("pID")
							+ "&programseriesname="
							+ bundle.getString("programseriesname");
					// Reports favourite event "605"/"AppFavorite" with the type label, channel
					// uuid, series id and series name taken from the player's info bundle.
					StatisticsReporter.getInstance().sendLog("605",
							"AppFavorite", logParams);
					updateCollectIcon(true);
					break;
				case COLLECT_ERROR:
					Toast.makeText(TeleplayDetailsActivity.this,
							getResources().getText(R.string.collect_error)
									.toString(), 0).show();
					break;
				case UNCOLLECT_SUCCESS:
					Toast.makeText(TeleplayDetailsActivity.this,
							getResources().getText(
									R.string.uncollect_success).toString(), 0).show();
					updateCollectIcon(false);
					break;
				case UNCOLLECT_ERROR:
					Toast.makeText(TeleplayDetailsActivity.this,
							getResources().getText(R.string.uncollect_error)
									.toString(), 0).show();
					break;
				}
			}
		}

		/**
		 * Builds the dialog on the application's current activity but inflates with the given
		 * activity. It is neither cancelable nor closed by outside touches, so only the close
		 * button leaves it, and that button also finishes the activity. Nothing is shown when a
		 * dialog is already showing or the activity is finishing.
		 */
		private void showTextDialog(final TeleplayDetailsActivity activity,
				String text) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ViewPlusApplication.getInstance().getCurrentActivity(),
					R.style.alertdialog_xmpp_msg);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.dialog_xmppmsg, null);
			view.findViewById(R.id.dialog_xmppmsg_line2).setVisibility(
					View.GONE);
			TextView dialogText = (TextView) view
					.findViewById(R.id.dialog_xmppmsg_text);
			dialogText.setText(text);
			final AlertDialog dialog = builder.create();
			Button acceptButton = (Button) view
					.findViewById(R.id.dialog_xmppmsg_appoint_button);
			acceptButton.setText(activity.getResources()
					.getText(R.string.xmpp_msg_close).toString());
			acceptButton.requestFocus();
			acceptButton.requestFocusFromTouch();
			acceptButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.finish();
							dialog.dismiss();
						}
					});
			Button refuseButton = (Button) view
					.findViewById(R.id.dialog_xmppmsg_refuse_button);
			refuseButton.setVisibility(View.GONE);
			if (dialog == null || dialog.isShowing() || activity.isFinishing()) {
				return;
			}
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// The custom view is set after show(), as with the loading dialog, so it replaces the
			// dialog's default layout.
			dialog.getWindow().setContentView(view);
		}

	}

	/**
	 * 确认退出Chat
	 *
	 * @param exit 为true时退出聊天室后重新加载节目，否则关闭页面
	 * @param bundle 重新加载的节目数据
	 */
	private void confirmExit(final boolean exit, final Bundle bundle) {
		// onPlayRequested calls this only with more than one member; onBackPressed calls it with
		// exit false. With a null list or at most one member the screen simply closes, without
		// asking.
		if ((ChatFragment.chatMembers == null)
				|| (ChatFragment.chatMembers.size() <= 1)) {
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			View view = View.inflate(this, R.layout.dialog_xmppmsg, null);

			TextView dialogText = (TextView) view
					.findViewById(R.id.dialog_xmppmsg_text);
			dialogText.setText(R.string.exitchatroom_dialogtitle);

			Button appoinButton = (Button) view
					.findViewById(R.id.dialog_xmppmsg_appoint_button);
			appoinButton.setText(getResources().getText(R.string.xmpp_exit)
					.toString());
			appoinButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored room id is reset on confirmation, whichever way the user leaves.
					Prefs.putString2("roomId", "0");
					// Exit true runs the chatroom-exit branch of onActivityResult directly, with
					// null data, to leave and reset the room, and only then reloads. The order
					// matters: that branch needs chatFragment, which loadPlayData removes and sets
					// to null.
					if (exit) {
						isCollected = false;
						castButton
								.setImageResource(R.drawable.img_text_castscreen_tv);
						TeleplayDetailsActivity.this.onActivityResult(
								AppConstants.requestCodeChatroomExit,
								AppConstants.requestCodeChatroomExitResult, null);
						loadPlayData(bundle, true);
					} else {

						// Clears the static member list before closing so that no later
						// ChatFragment sees this room's members.
						ChatFragment.chatMembers = null;
						finish();
					}
					dialog.dismiss();
				}
			});
			Button refuseButton = (Button) view
					.findViewById(R.id.dialog_xmppmsg_refuse_button);
			refuseButton.setText(getResources().getText(R.string.cancel)
					.toString());
			refuseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.getWindow().setContentView(view);
		}
	}

	/**
	 * 发送文字消息到公聊或私聊
	 */
	private void sendJSONMessage(JSONObject jsonMsg) {
		// Public messages get "from" replaced by the masked phone value, are shown locally in the
		// list and as danmaku, then are sent through mucRoom. Private messages are appended, shown
		// as danmaku and sent through chatRoom. The room sends are skipped when the room is null,
		// but the statistics report is still made.
		if (isPublicChat) {
			if (chatPublicFragment != null) {
				ChatPublicFragment fragment = chatPublicFragment;
				try {
					jsonMsg.put("from", CommonUtil.maskPhoneNo(
							jsonMsg.getString("from"),
							jsonMsg.getString("fromphone")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d(ChatPublicFragment.LOG_TAG, "sendJSONMessage()------start");
				if (fragment.mucRoom != null) {
					Log.d(ChatPublicFragment.LOG_TAG,
							"sendJSONMessage()------room != null && json:"
									+ jsonMsg.toString());
					Bundle msgBundle = MessageJsonParser
							.parseMessageBundle(jsonMsg);
					fragment.addMessage(msgBundle);
					fragment.addDanmaku3(msgBundle.getString("from") + " : "
							+ msgBundle.getString("content"), true);
					fragment.mucRoom.sendMessage(jsonMsg.toString());
				}
				Log.d(ChatPublicFragment.LOG_TAG, "sendJSONMessage()------end");
				// Only public sends update the timestamp. The send button's 5-second check reads
				// it for every send, so a public message blocks private sends and invites for 5
				// seconds too.
				lastSendTime = System.currentTimeMillis();
				reportPrivateMessage(getString(R.string.chat_public_text));
			}
		} else if (chatFragment != null) {
			ChatFragment fragment = chatFragment;
			Log.d(ChatFragment.LOG_TAG, "sendJSONMessage()------start");
			if (fragment.chatRoom != null) {
				Log.d(ChatFragment.LOG_TAG,
						"sendJSONMessage()------room != null && json:"
								+ jsonMsg.toString());
				Bundle msgBundle = MessageJsonParser.parseMessageBundle(jsonMsg);
				fragment.appendMessage(msgBundle, false, null);
				fragment.addDanmaku2(msgBundle.getString("from") + " : "
						+ msgBundle.getString("content"), true);
				fragment.chatRoom.sendMessage(jsonMsg.toString());
			}
			Log.d(ChatFragment.LOG_TAG, "sendJSONMessage()------end");
			reportPrivateMessage(getString(R.string.chat_text));
		}
	}

	/**
	 * Static, and reads the static player fragment. It reports event "605"/"PrivateMessage" with
	 * programme fields from the player info bundle and the given action type.
	 */
	private static void reportPrivateMessage(String type) {

		Bundle bundle = mediaplayerFragment.getVideoPlayerInfo2();
		String pamars = "type=" + StatisticsUtils.getTypeLabel(bundle.getString("videoType")) + "&uuid="
				+ bundle.getString("channelUuid") + "&programSeriseId="
				+ bundle.getString("pID") + "&programId="
				+ bundle.getString("programId") + "&programseriesname="
				+ bundle.getString("programseriesname") + "&programname="
				+ bundle.getString("programName") + "&actiontype=" + type;
		StatisticsReporter.getInstance().sendLog("605", "PrivateMessage",
				pamars);
	}

	/**
	 * Records and stops at once to a fixed file, then deletes it. The file is also deleted
	 * beforehand so that a stale copy is not left behind. Any failure in prepare or start, for
	 * example when the microphone is busy or not permitted, is only printed.
	 */
	public static void testMicrophone() {
		try {
			File outFile = new File("/sdcard/mediarecorder.amr");
			if (outFile.exists()) {
				outFile.delete();
			}
			MediaRecorder recorder = new MediaRecorder();
			recorder.setOutputFile(outFile.getAbsolutePath());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start(); // 开始录制
			recorder.stop(); // 停止刻录
			recorder.release(); // 释放资源

			if (outFile.exists()) {
				outFile.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void initView3() {
		// Order matters: the bus and the handlers come first, the window flags and system services
		// next, then setContentView before any findViewById, and loadPlayData last because it uses
		// the tabs and activityHandler.
		super.initView3();
		MainThreadBus.getInstance().register(busSubscriber);

		activityHandler = new ActivityHandler(this);

		// handler22 is static and is cleared in onDestroy. Message 119 shows an invite dialog with
		// the player info and room id. Message 120 opens the private chat tab as the tab click
		// does, then passes msg.obj on as a requestCodeInviteFriends result; that last step happens even when
		// the user is not logged in.
		handler22 = new Handler() {

			public final void handleMessage(android.os.Message msg) {
				// Uses the chat fragment's current room id when it exists; otherwise the last
				// stored roomId, which may be null. Any exception while building or showing the
				// invite dialog is only logged.
				if (msg.what == 119) {
					Log.i(TAG42, "message miao noti");
					try {
						if (chatFragment != null) {
							roomId = chatFragment.roomId;
						}
						Bundle bundle = mediaplayerFragment
								.getVideoPlayerInfo2();
						bundle.putString("video_roomId", roomId);
						Intent intent = (Intent) msg.obj;
						InviteHelper.showInviteDialog(TeleplayDetailsActivity.this,
								bundle, intent);
					} catch (Exception e) {
						Log.i(TAG42, "noti" + e.toString());
						e.printStackTrace();
					}

				}

				if (msg.what == 120) {
					if (!Prefs.getBoolean("isLogin", false)) {
						openActivity(LoginActivity.class);
					} else {
						isPublicChat = false;
						isChatVisible = true;
						isDetailsMode = false;
						// 刷新输入框
						updateChatInput();
						detailsTab.setBackgroundColor(getResources().getColor(R.color.white));
						detailsTab.setTextColor(getResources().getColor(R.color.font_color_gray));
						publicChatTab.setBackgroundColor(getResources().getColor(R.color.white));
						publicChatTab.setTextColor(getResources().getColor(R.color.font_color_gray));
						chatTab.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
						chatTab.setTextColor(getResources().getColor(R.color.blue));
						findViewById(R.id.activity_movie_detials_infoscroll).setVisibility(View.GONE);
						findViewById(R.id.activity_movie_detials_chat).setVisibility(View.VISIBLE);

						// Same fragment switch as the private chat tab listener: the ChatFragment
						// is created without arguments when absent, and public chat danmaku is
						// turned off.
						FragmentTransaction ft = supportFragmentManager
								.beginTransaction();
						// 聊天Fragment没有创建的时候，初始化
						if (chatFragment == null) {
							chatFragment = new ChatFragment();
							ft.add(R.id.activity_movie_detials_chat, chatFragment);
						}
						// Fragment切换
						ft.hide(chatFragment);
						if (chatPublicFragment != null) {
							ft.hide(chatPublicFragment);
							chatPublicFragment.showDanmaku = false;
						}

						ft.show(chatFragment);
						// 执行，提交
						ft.commit();

						chatFragment.danmakuEnabled = true;

					}

					onActivityResult(AppConstants.requestCodeInviteFriends,
							AppConstants.resultCodeInviteFriends, (Intent) msg.obj);
				}
			}

		};

		// Keeps the screen on through the window flag, in addition to the wake lock below.
		getWindow().setFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 声音管理
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Wakelock for keeping screen on
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here, acquired in onResume and released in onPause and onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"MediaplayerFragment");

		// Uses the context field inherited from the base activity.
		this.mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		Log.d(TAG42, "initView() start");
		setContentView(R.layout.activity_movie_details);

		Log.d(TAG42, "findViewById() start");
		detailsTab = (Button) findViewById(R.id.fragment_mediaplayer_textview_details);
		chatTab = (Button) findViewById(R.id.fragment_mediaplayer_textview_chat);
		publicChatTab = (Button) findViewById(R.id.fragment_mediaplayer_textview_chat_public);
		shareButton = (ImageView) findViewById(R.id.activity_movie_details_share);
		collectButton = (ImageView) findViewById(R.id.activity_movie_details_collect);
		castButton = (ImageView) findViewById(R.id.activity_movie_details_castscreen);
		// 聊天输入控件初始化

		chatInputLayout = (RelativeLayout) findViewById(R.id.activity_movie_details_chat_relativelayout_input);

		final ImageView keywordButton = (ImageView) chatInputLayout
				.findViewById(R.id.activity_movie_details_chat_img_keyword);
		final AudioRecorderButton voiceButton = (AudioRecorderButton) chatInputLayout
				.findViewById(R.id.activity_movie_details_chat_btn_voice);

		chatInput = ((EditText) chatInputLayout
				.findViewById(R.id.activity_movie_details_chat_et_chattext));

		final Button sendButton = (Button) chatInputLayout
				.findViewById(R.id.activity_movie_details_chat_btn_send);
		final TextView chatBadge = (TextView) chatInputLayout
				.findViewById(R.id.activity_movie_details_chat_tv_badge);
		// Only onTextChanged acts. Private chat resets a 500-character filter; an empty input
		// shows the gray invite button with the badge, and any text switches to the blue send
		// button. Public chat resets a 20-character filter and shows a toast once the length
		// reaches 20. The setText("") calls in updateChatInput fire this watcher, so switching
		// tabs reapplies the matching filter.
		chatInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				Log.d(TAG42, "afterTextChanged()------" + s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d(TAG42, "beforeTextChanged()------" + s);
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!isPublicChat) {
					chatInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							500) });
					// 检查输入框所有控件状态
					if (CommonUtil.isBlank(chatInput.getText().toString())) {
						sendButton.setText(R.string.yue);
						sendButton.setTextColor(context.getResources().getColor(
								R.color.gray_dark));
						sendButton
								.setBackgroundResource(R.drawable.selector_btn_bg_white_border_gray);
						chatBadge.setVisibility(View.VISIBLE);
					} else {
						sendButton.setText(R.string.send);
						sendButton.setTextColor(context.getResources().getColor(
								R.color.white));
						sendButton
								.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
						chatBadge.setVisibility(View.GONE);
					}

				} else {
					// 限制最长20字符
					chatInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
					if (chatInput.getText().toString().length() >= 20) {
						Toast.makeText(TeleplayDetailsActivity.this,
								R.string.toast_chatpublic_inputlimit, 1).show();
					}
				}
			}
		});
		// Toggles between text input and the voice button. isVoiceMode belongs to this listener
		// and starts in text mode. Entering voice mode runs the microphone test on the main
		// thread.
		keywordButton.setOnClickListener(new View.OnClickListener() {

			boolean isVoiceMode = false;

			@Override
			public void onClick(View v) {
				if (isVoiceMode) {
					keywordButton.setImageResource(R.drawable.img_sound);
					chatInput.setVisibility(View.VISIBLE);
					chatInputLayout.findViewById(
							R.id.activity_movie_details_relativelayout_send)
							.setVisibility(View.VISIBLE);
					voiceButton.setVisibility(View.GONE);
					isVoiceMode = false;
				} else {
					keywordButton.setImageResource(R.drawable.img_keyword);
					chatInput.setVisibility(View.GONE);
					chatInputLayout.findViewById(
							R.id.activity_movie_details_relativelayout_send)
							.setVisibility(View.GONE);
					voiceButton.setVisibility(View.VISIBLE);
					isVoiceMode = true;
					// 测试是否能成功录音
					testMicrophone();
				}
			}

		});

		sendButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The 5000 ms gap is checked before the label is, so it also blocks the
						// invite action. For example, a public send at time t makes any tap before
						// t+5000 show a toast and return.
						if (System.currentTimeMillis() - lastSendTime < 5000) {
							Toast.makeText(TeleplayDetailsActivity.this,
									R.string.toast_chatpulic_sendfrequency, 1).show();
							return;
						}

						// The button's label decides what a tap does: the send text sends the
						// message, and any other label (the invite text) opens the friend list.
						if (sendButton.getText()
								.toString()
								.equalsIgnoreCase(
										context.getResources().getString(
												R.string.send))) {
							// 获取输入消息
							String message = chatInput.getText().toString();
							// Whitespace-only input is ignored and left in the box.
							if (TextUtils.isEmpty(message.trim())) {
								return;
							}

							// A message with a sensitive word is rejected with a toast and stays
							// in the input.
							if (ViewPlusApplication.getInstance().wordFilter
									.containsSensitive(message)) {
								Toast.makeText(context,
										R.string.message_hascencorword,
										1).show();
							} else {

								// 清空编辑
								chatInput.setText("");
								CommonUtil.hideKeyboard(v);
								// Line breaks are removed, not replaced, so "hi\nthere" is sent as
								// "hithere".
								message = message
										.replaceAll("(\r\n|\r|\n|\n\r)", "");
								JSONObject jsonMsg = new JSONObject();
								User currentUser = ScreenMovingCache
										.getInstance().getCurrUser();
								try {
									// Text messages leave the voice fields "video_url" and
									// "seconds" empty; the voice path below fills them instead.
									jsonMsg.put("icon", currentUser.getFaceImg());
									jsonMsg.put("from", currentUser.getNickName());
									jsonMsg.put("content", message);
									jsonMsg.put("video_url", "");
									jsonMsg.put("seconds", "");
									jsonMsg.put("uid", ScreenMovingCache
											.getInstance().getCurrUserId());
									jsonMsg.put("fromphone",currentUser.getPhoneNo());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								sendJSONMessage(jsonMsg);
							}
						} else {
							// Opens the friend list only when a ChatFragment exists. It passes the
							// room id and the current members, and the answer comes back as
							// requestCodeInviteFriends.
							if (chatFragment != null) {
								roomId = chatFragment.roomId;
								Log.i(TAG42, "roomId:" + roomId);
								List<MemberData> chatMembers = ChatFragment
										.getChatMembers();
								Bundle bundle = mediaplayerFragment
										.getVideoPlayerInfo2();
								Intent intent = new Intent(
										TeleplayDetailsActivity.this,
										ChatroomFriendListActivity.class);
								bundle.putString("video_roomId", roomId);
								bundle.putSerializable("memberList",
										(Serializable) chatMembers);
								intent.putExtras(bundle);
								startActivityForResult(intent,
										AppConstants.requestCodeInviteFriends);
							}
						}
					}
				});

		// Both targets follow the same steps. A missing file is ignored. A recording over 60 s
		// posts 113 to the fragment's handler instead of sending. Otherwise the voice message is
		// built with the local path, posted as what 1000 for display, then uploaded through the
		// fragment's VoiceUploadCallback.
		voiceButton
				.setAudioFinishRecorderListener(new AudioRecorderButton.RecordFinishListener() {
					@Override
					public void onRecordFinished(float seconds, String filePath) {
						Log.d(TAG42, "setAudioFinishRecorderListener()------onFinish()------enter"+seconds+filePath);

						if (TeleplayDetailsActivity.this.isPublicChat) {
							if (TeleplayDetailsActivity.this.chatPublicFragment != null) {
								ChatPublicFragment chatPublicFragment = TeleplayDetailsActivity.this.chatPublicFragment;
								File file = new File(filePath);
								if (!file.exists()) {
									return;
								}
								if (seconds > 60.0F) {
									chatPublicFragment.uiHandler
											.sendEmptyMessage(113);
								} else {
									// 界面显示语音消息
									ScreenMovingCache.getInstance().getCurrUser();
									JSONObject jsonMsg = new JSONObject();
									try {
										jsonMsg.put("icon",chatPublicFragment.user.getFaceImg());
										jsonMsg.put("from",chatPublicFragment.user.getNickName());
										jsonMsg.put("content", "");
										jsonMsg.put("video_url", filePath);
										// Seconds are truncated toward zero, so 12.7 s is sent as
										// "12".
										jsonMsg.put("seconds", (int) seconds
												+ "");
										jsonMsg.put("uid", Long.valueOf(ScreenMovingCache
												.getInstance().getCurrUserId()));
										jsonMsg.put("fromphone",chatPublicFragment.user.getPhoneNo());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									Bundle msgBundle = MessageJsonParser
											.parseMessageBundle(jsonMsg);
									android.os.Message msg = android.os.Message
											.obtain();
									msg.obj = msgBundle;
									msg.what = 1000;
									chatPublicFragment.uiHandler
											.sendMessage(msg);

									// 上传媒体文件
									String token = ScreenMovingCache
											.getInstance().getCurrUserId();
									Log.d(ChatPublicFragment.LOG_TAG,
											"uploadFile() start" + token
													+ "photo"
													+ seconds);

									MovingApi.uploadFile2(
											new ChatPublicFragment.VoiceUploadCallback(chatPublicFragment, seconds),
											filePath);
									Log.d(ChatPublicFragment.LOG_TAG,
											"uploadLog() end.");
								}
							}
						} else if (TeleplayDetailsActivity.this.chatFragment != null) {
							ChatFragment chatFragment = TeleplayDetailsActivity.this.chatFragment;

							File file = new File(filePath);
							if (!file.exists()) {
								return;
							}
							if (seconds > 60.0F) {
								chatFragment.handler
										.sendEmptyMessage(113);
							} else {
								// 界面显示语音消息
								ScreenMovingCache.getInstance().getCurrUser();
								JSONObject jsonMsg = new JSONObject();
								try {
									jsonMsg.put("icon",chatFragment.user.getFaceImg());
									jsonMsg.put("from",chatFragment.user.getNickName());
									jsonMsg.put("content", "");
									jsonMsg.put("video_url", filePath);
									jsonMsg.put("seconds", (int) seconds + "");
									jsonMsg.put("uid", Long.valueOf(ScreenMovingCache
											.getInstance().getCurrUserId()));
									jsonMsg.put("fromphone",chatFragment.user.getPhoneNo());
								} catch (JSONException e) {
									e.printStackTrace();
								}
                                Bundle msgBundle = MessageJsonParser.parseMessageBundle(jsonMsg);
								android.os.Message msg = android.os.Message
										.obtain();
								msg.obj = msgBundle;
								msg.what = 1000;
								chatFragment.handler.sendMessage(msg);

								// 上传媒体文件
								ScreenMovingCache.getInstance()
										.getCurrUserId();
								Log.d(ChatFragment.LOG_TAG, "uploadFile() start");
								MovingApi.uploadFile2(new ChatFragment.VoiceUploadCallback(chatFragment, seconds), filePath);

								Log.d(ChatFragment.LOG_TAG, "uploadLog() end.");
							}
						}
					}

					// Stores the draft on the active chat fragment and shows it as danmaku,
					// prefixed with the current user's nickname.
					@Override
					public void onDraftChanged(String draft) {
						if (TeleplayDetailsActivity.this.isPublicChat) {
							if (TeleplayDetailsActivity.this.chatPublicFragment != null) {
								TeleplayDetailsActivity.this.chatPublicFragment.pendingContent = draft;

								User currentUser = ScreenMovingCache.getInstance()
										.getCurrUser();
								TeleplayDetailsActivity.this.chatPublicFragment
										.addDanmaku3(currentUser.getNickName() + " : " + draft,true);
							}
						} else if (TeleplayDetailsActivity.this.chatFragment != null) {
							TeleplayDetailsActivity.this.chatFragment.pendingContent = draft;

							User currentUser = ScreenMovingCache.getInstance()
									.getCurrUser();
							TeleplayDetailsActivity.this.chatFragment
									.addDanmaku2(currentUser.getNickName() + " : " + draft,true);
						}
					}
				});
		// 初始隐藏输入框
		chatInputLayout.setVisibility(View.GONE);

		Log.d(TAG42, "findViewById() end");

		Log.d(TAG42, "setListener() start");

		// Hides the input and shows the info area. The detail fragment is put into its container
		// again on each click; if none exists yet, a new one is created without arguments.
		detailsTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDetailsMode = true;
				// 切换TAB
				chatInputLayout.setVisibility(View.GONE);
				detailsTab.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
				detailsTab.setTextColor(getResources().getColor(R.color.blue));
				publicChatTab.setBackgroundColor(getResources().getColor(R.color.white));
				publicChatTab.setTextColor(getResources().getColor(R.color.font_color_gray));
				chatTab.setBackgroundColor(getResources().getColor(R.color.white));
				chatTab.setTextColor(getResources().getColor(R.color.font_color_gray));
				findViewById(R.id.activity_movie_detials_infoscroll).setVisibility(View.VISIBLE);
				findViewById(R.id.activity_movie_detials_chat).setVisibility(View.GONE);
				// 节目详情Fragment的初始化
				if (null == programDetailFragment) {
					programDetailFragment = new ProgramDetailFragment();
				}
				FragmentTransaction ft = supportFragmentManager.beginTransaction();
				ft.replace(R.id.activity_movie_detials_information,
						programDetailFragment);
				ft.commit();
			}
		});

		// Login is read from Prefs at click time. A missing ChatFragment is created without
		// arguments, unlike chatroom mode, which passes room data. The keyboard is hidden in both
		// outcomes.
		chatTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Prefs.getBoolean("isLogin", false)) {
					openActivity(LoginActivity.class);
				} else {
					isPublicChat = false;
					isChatVisible = true;
					isDetailsMode = false;
					// 刷新输入框
					updateChatInput();
					// 切换按钮背景

					detailsTab.setBackgroundColor(getResources().getColor(R.color.white));
					detailsTab.setTextColor(getResources().getColor(R.color.font_color_gray));
					publicChatTab.setBackgroundColor(getResources().getColor(R.color.white));
					publicChatTab.setTextColor(getResources().getColor(R.color.font_color_gray));
					chatTab.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
					chatTab.setTextColor(getResources().getColor(R.color.blue));
					findViewById(R.id.activity_movie_detials_infoscroll).setVisibility(View.GONE);
					findViewById(R.id.activity_movie_detials_chat).setVisibility(View.VISIBLE);

					FragmentTransaction ft = supportFragmentManager
							.beginTransaction();
					// 聊天Fragment没有创建的时候，初始化
					if (chatFragment == null) {
						chatFragment = new ChatFragment();
						ft.add(R.id.activity_movie_detials_chat, chatFragment);
					}
					// Fragment切换
					ft.hide(chatFragment);
					if (chatPublicFragment != null) {
						ft.hide(chatPublicFragment);
						chatPublicFragment.showDanmaku = false;
					}

					ft.show(chatFragment);
					// 执行，提交
					ft.commit();

					// Only one danmaku source is active at a time: private chat turns its own on
					// and public chat's off; the public tab does the reverse.
					chatFragment.danmakuEnabled = true;
				}
				CommonUtil.hideKeyboard(v);
			}
		});

		// Mirrors the private tab. The ChatPublicFragment is created on first use with the
		// programme's channel uuid, and the private fragment is hidden with its danmaku off.
		publicChatTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Prefs.getBoolean("isLogin", false)) {
					openActivity(LoginActivity.class);
				} else {
					isPublicChat = true;
					isChatVisible = true;
					isDetailsMode = false;
					// 刷新输入框
					updateChatInput();
					CommonUtil.hideKeyboard(v);
					// 切换按钮背景
					detailsTab.setBackgroundResource(R.color.white);
					detailsTab.setTextColor(getResources().getColor(R.color.font_color_gray));

					publicChatTab.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
							publicChatTab.setTextColor(getResources().getColor(R.color.blue));
					chatTab.setBackgroundColor(getResources().getColor(R.color.white));
					chatTab.setTextColor(getResources().getColor(R.color.font_color_gray));

					findViewById(R.id.activity_movie_detials_infoscroll).setVisibility(View.GONE);
					findViewById(R.id.activity_movie_detials_chat).setVisibility(View.VISIBLE);
					FragmentTransaction ft = supportFragmentManager
							.beginTransaction();
					// 公聊Fragment没有创建的时候，初始化
					if (chatPublicFragment == null) {
						chatPublicFragment = new ChatPublicFragment();
						Bundle bundle = new Bundle();
						bundle.putString("channelUuid", toPlayData.uuid);
						chatPublicFragment.setArguments(bundle);
						ft.add(R.id.activity_movie_detials_chat, chatPublicFragment);
					}
					// Fragment切换
					ft.hide(chatPublicFragment);
					if (chatFragment != null) {
						ft.hide(chatFragment);
						chatFragment.danmakuEnabled = false;
					}

					ft.show(chatPublicFragment);
					// 执行，提交
					ft.commit();
					chatPublicFragment.showDanmaku = true;
				}
			}
		});

		// 分享
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing needs a login and non-null player info; the player bundle becomes the
				// share activity's extras.
				if (Prefs.getBoolean("isLogin", false)) {
					Bundle bundle = mediaplayerFragment.getVideoPlayerInfo2();
					if (null == bundle) {
						String content = getResources()
								.getText(R.string.program_cannot_share)
								.toString();
						Toast.makeText(TeleplayDetailsActivity.this, content,
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(TeleplayDetailsActivity.this,
								ShareBordTimeActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					openActivity(LoginActivity.class);
				}
			}
		});

		// 离线缓存: this programme's episodes
		findViewById(R.id.activity_movie_details_offlinecache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the current detail, which is still null before the detail response
				// arrives.
				startActivity(new Intent(TeleplayDetailsActivity.this, OfflineCacheIndexActivity.class)
						.putExtra("activity", "TeleplayDetailsActivity").putExtra("epgDetailData", epgDetail));
			}
		});

		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancelling uses parameters built from the entry data and the detail. Adding
				// sends the current episode index. A response code of 0 flips isCollected before
				// the message is posted. When adding, code 1 posts COLLECT_ERROR, and any other
				// code posts nothing.
				if (isCollected) {
					// 已经收藏，则取消收藏
					final Map<String, Object> params = PlayParamsBuilder.buildPlayParams(toPlayData,epgDetail);
					MovingApi.cancelCollection2(
							TeleplayDetailsActivity.this,
							new MovingApi.ResultCallback2() {
								@Override
								public void onSuccess2(String result) {
									Log.d(TAG42, "onSuccess result = " + result);
									JSONObject json = null;
									try {
										json = new JSONObject(result);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									int code = json.optInt("code");
									if (code == 0) {
										isCollected = false;
										activityHandler.sendEmptyMessage(UNCOLLECT_SUCCESS);
									} else {
										activityHandler.sendEmptyMessage(UNCOLLECT_ERROR);
									}

								}

								@Override
								public void onFailure2(String result) {
									Log.d(TAG42, "onFailure result = " + result);
									activityHandler
											.sendEmptyMessage(UNCOLLECT_ERROR);
								}
							}, params);

				} else {
					// 没有收藏时，添加收藏
					MovingApi.addCollection2(
							TeleplayDetailsActivity.this,
							ScreenMovingCache.getInstance().getCurrUserId(),
							epgDetail, mediaplayerFragment.mCurrSubIndex,
							new MovingApi.ResultCallback2() {
								@Override
								public void onSuccess2(String result) {
									Log.d(TAG42, "onSuccess result = " + result);
									JSONObject jsonObject = null;
									try {
										jsonObject = new JSONObject(result);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									int code = jsonObject.optInt("code");
									// 添加成功
									if (code == 0) {
										isCollected = true;
										activityHandler
												.sendEmptyMessage(COLLECT_SUCCESS);
									} else if (code == 1) {
										activityHandler
												.sendEmptyMessage(COLLECT_ERROR);
									}
								}

								@Override
								public void onFailure2(String result) {
									Log.d(TAG42, "onFailure result = " + result);
									activityHandler
											.sendEmptyMessage(COLLECT_ERROR);
								}
							});
				}
			}
		});

		// 投屏
		castButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the login snapshot taken at construction. When the player is not casting,
				// the device list opens. Otherwise an "exit" control message is sent with the
				// device, the episode index and the position, and the answer comes back as a
				// requestCodeCastExit result.
				if (isLoggedIn) {
					if ((mediaplayerFragment != null)
							&& (!mediaplayerFragment.isCastScreen)) {
						mediaplayerFragment.showCastDevices();
					} else {
						MediaplayerFragment thisPlayer = mediaplayerFragment;
						thisPlayer
								.showCastLoading(thisPlayer
										.getString(R.string.castscreen_exit_loading));
						MessageSender.sendCastControlMessage(
								thisPlayer.mProgramDetail, thisPlayer.mCastDevice,
								"exit", thisPlayer.mCurrSubIndex,
								thisPlayer.mCurrPosition);
					}
				} else {
					openActivity(LoginActivity.class);
				}
			}
		});
		Log.d(TAG42, "setListener() end");

		Log.d(TAG42, "initView() end");

		loadPlayData(null, false);
	}

	@Override
	public final void onMemberCountChanged(int memberCount) {
		if (!isDetailsMode) {
			if (memberCount > 0) {
				chatInputLayout.setVisibility(View.VISIBLE);
				((TextView) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_tv_badge))
						.setText(memberCount + "人");
				if (CommonUtil.isBlank(((EditText) chatInputLayout
						.findViewById(R.id.activity_movie_details_chat_et_chattext))
						.getText().toString())) {
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setText(R.string.yue);
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setTextColor(context.getResources().getColor(
									R.color.gray_dark));
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setBackgroundResource(R.drawable.selector_btn_bg_white_border_gray);
					((TextView) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_tv_badge))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setText(R.string.send);
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setTextColor(context.getResources().getColor(
									R.color.white));
					((Button) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_btn_send))
							.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
					((TextView) chatInputLayout
							.findViewById(R.id.activity_movie_details_chat_tv_badge))
							.setVisibility(View.GONE);
				}
			} else {
				chatInputLayout.setVisibility(View.GONE);
			}
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				chatInputLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onPlayRequested(Bundle bundle) {
		if ((ChatFragment.chatMembers != null)
				&& (ChatFragment.chatMembers.size() > 1)) {
			confirmExit(true, bundle);
		} else {
			isCollected = false;
			isCastRequested = false;
			castButton.setImageResource(R.drawable.img_text_castscreen_tv);
			loadPlayData(bundle, true);
		}
	}

	@Override
	public final void onCollectStateChanged(boolean isCollected) {
		this.isCollected = isCollected;
		updateCollectIcon(isCollected);
	}

	@Override
	public final IDanmakuView getDanmakuView() {
		return mediaplayerFragment.danmakuView;
	}

	@Override
	public final void onEpisodeChanged(int episodeIndex) {
		ProgramDetailFragment fragment = programDetailFragment;
		fragment.seriesAdapter.playingIndex = episodeIndex;
		fragment.seriesAdapter.notifyDataSetChanged();
		if (fragment.playType.contains("channel_")) {
			fragment.channelNameView.setText(fragment.epgDetail.mPlayerList
					.get(episodeIndex).startTime
					+ "："
					+ fragment.epgDetail.mPlayerList.get(episodeIndex).programName);
		}
	}

	@Override
	public final void onPlay(Bundle bundle) {
		onPlayRequested(bundle);
	}

	@Override
	public final DanmakuContext getDanmakuContext() {
		return mediaplayerFragment.danmakuContext;
	}

	@Override
	public final void onMention(String userNickName) {
		String origin = chatInput.getText().toString();
		String str = origin + userNickName;
		chatInput.setText(Html.fromHtml(str));
		chatInput.setSelection(chatInput.getText().toString().length());
		Log.i(TAG42, "@str" + str);
		Log.i(TAG42, "@strget" + chatInput.getText().toString());
	}

	@Override
	public final void onInviteClicked(String roomId, List<MemberData> chatMembers) {
		Bundle bundle = mediaplayerFragment.getVideoPlayerInfo2();
		Intent intent = new Intent(TeleplayDetailsActivity.this,InviteFriendsActivity.class);
		bundle.putString("video_roomId", roomId);
		bundle.putSerializable("memberList", (Serializable) chatMembers);
		intent.putExtras(bundle);
		startActivityForResult(intent, AppConstants.requestCodeInviteFriends);
	}

	@Override
	public final BaseDanmakuParser getDanmakuParser() {
		return mediaplayerFragment.danmakuParser;
	}

	@Override
	public final void onEpisodeSelected(int episodeIndex) {
		castButton.setImageResource(R.drawable.img_text_castscreen_tv);
		mediaplayerFragment.playVideoWithPos2(episodeIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG42, "onActivityResult requestCode = " + requestCode
				+ ";resultCode =" + resultCode + ";data = " + data);
		// Leaving the room clears the chat connection, the room id and the messages; the message
		// list is created first if null. The static member list is left with a single entry, so
		// confirmExit and onPlayRequested then treat the room as having no other members. The
		// danmaku button is hidden except for "channel_zuixin".
		if ((requestCode == AppConstants.requestCodeChatroomExit)
				&& (resultCode == AppConstants.requestCodeChatroomExitResult)
				&& (chatFragment != null)) {
			// 退出聊天室并重置聊天数据
			ChatFragment fragment = chatFragment;
			if (fragment.chatRoom != null) {
				fragment.chatRoom.leave();
				fragment.chatRoom = null;
			}
			fragment.roomId = null;
			if (fragment.messages == null) {
				fragment.messages = new ArrayList<>();
			}
			Prefs.putString2("roomId", "");
			fragment.messages.clear();
			fragment.messageAdapter.setMessages(fragment.messages);
			fragment.messageAdapter.notifyDataSetChanged();
			// ChatFragment.chatMembers must be non-null here, or clear() throws.
			ChatFragment.chatMembers.clear();
			MemberData member = new MemberData();
			member.memberAvatar = "2130837906";
			ChatFragment.chatMembers.add(member);
			// clears the room flags (isJoin, isFirst) and refreshes the members
			fragment.updateRoomState(new Intent());
			if (!videoType.equals("channel_zuixin")) {
				mediaplayerFragment.danmakuButton.setVisibility(View.INVISIBLE);
			}
		}

		// An accepted invite switches the player into chatroom mode. The player view is redrawn
		// for the current orientation, and the chat fragment updates from the returned intent.
		if ((requestCode == AppConstants.requestCodeInviteFriends)
				&& (resultCode == AppConstants.resultCodeInviteFriends)) {
			mediaplayerFragment.mPlayMode = "chatroom";
			boolean isFullScreen = false;
			// Any orientation other than landscape counts as not full screen.
			switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				isFullScreen = false;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				isFullScreen = true;
				break;
			}
			mediaplayerFragment.updateMediaPlayerView2(isFullScreen);
			if (chatFragment != null) {
				chatFragment.updateRoomState(data);
			}

			Log.e(TAG42, "onActivityResult SEND_INVITE back ");
		}

		if (requestCode == AppConstants.requestCodeN) {
			if (resultCode == AppConstants.resultCodeO) {
			}
		}

		// 退出投屏
		if ((requestCode == AppConstants.requestCodeCastExit)
				&& (resultCode == AppConstants.requestCodeCastExitResult)) {
			// Results whose "stamp" differs from the player's castSessionId belong to another cast
			// attempt and are ignored; a missing stamp reads as 0. The returned start time in
			// seconds becomes milliseconds, for example 42 becomes 42000.
			Long sessionId = Long.valueOf(data.getLongExtra("stamp", 0L));
			if (sessionId.longValue() == mediaplayerFragment
					.castSessionId) {
				mediaplayerFragment.mLoadingDialog.dismiss();
				mediaplayerFragment.mCurrPosition = (data.getIntExtra(
						"mediaStartTime", 0) * 1000);
				castButton.setImageResource(R.drawable.img_text_castscreen_tv);
				mediaplayerFragment.updateCastScreenState(false);
				Toast.makeText(
						this,
						getResources().getText(R.string.castscreen_exit_msg)
								.toString(), 0).show();
			}
		}

		// 投放接受
		if ((requestCode == AppConstants.requestCodeCastAccepted)
				&& (resultCode == AppConstants.requestCodeCastAcceptedResult)) {
			// A matching session without a cast error marks the cast as running. isCastError is
			// cleared whether or not the session matched, so the next result is judged on its own.
			Long sessionId = Long.valueOf(data.getLongExtra("stamp", 0L));
			if ((mediaplayerFragment.castSessionId == sessionId
					.longValue())
					&& (!mediaplayerFragment.isCastError)) {
				mediaplayerFragment.mLoadingDialog.dismiss();
				Toast.makeText(
						this,
						getResources()
								.getText(R.string.castscreen_accept_msg)
								.toString(), 0).show();
				castButton
						.setImageResource(R.drawable.img_text_castscreen_mobile);
				mediaplayerFragment.updateCastScreenState(true);
			}
			mediaplayerFragment.isCastError = false;
		}

		// 挤投
		if ((requestCode == AppConstants.requestCodeCastRejected)
				&& (resultCode == AppConstants.requestCodeCastRejectedResult)) {
			// A matching rejection only dismisses the loading dialog and shows a toast; the cast
			// state is left unchanged.
			Long sessionId = Long.valueOf(data.getLongExtra("stamp", 0L));
			if ((mediaplayerFragment.castSessionId == sessionId
					.longValue())
					&& (!mediaplayerFragment.isCastError)) {
				mediaplayerFragment.mLoadingDialog.dismiss();
				Toast.makeText(
						this,
						getResources().getText(
								R.string.castscreen_inject_msg).toString(), 0)
						.show();
			}
			mediaplayerFragment.isCastError = false;
		}
	}

	/**
	 * 重写返回按钮放大播放界面为正常播放界面 横屏播放时切换为竖屏播放, 竖屏播放时则退出播放界面
	 */
	@Override
	public void onBackPressed() {

		// With no detail or an empty player list, back closes at once. While the player is locked,
		// back does nothing. In portrait, confirmExit may ask about leaving the chat room; in
		// landscape, back forces portrait, and onConfigurationChanged then restores the normal
		// layout.
		if (epgDetail == null) {
			finish();
			return;
		}
		if (epgDetail.mPlayerList.size() == 0) {
			finish();
		} else {
			// 播放器锁屏判断
			if (!mediaplayerFragment.myMediaPlayerLockState) {
				switch (this.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					confirmExit(false, null);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				}
			}
		}
	}

	/**
	 * 重写手机方向切换响应事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 播放器锁屏判断
		if (!mediaplayerFragment.myMediaPlayerLockState) {
			// While the player is locked, the whole update, including the super call, is skipped.
			// The success handler also calls this once by hand after adding fragments, so the
			// layout matches the orientation at start.
			super.onConfigurationChanged(newConfig);

			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				isChatVisible = true;
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// Portrait clears the full-screen flags and gives the player the fixed height from
				// resources again.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				findViewById(R.id.activity_movie_linearlayout_details_id)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.activity_movie_detials_content).setVisibility(
						View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.layout_mediaplayer_height));
				findViewById(R.id.activity_movie_detials_mediaplayer)
						.setLayoutParams(layoutParams);
				mediaplayerFragment.updateMediaPlayerView2(false);
				mediaplayerFragment.updateControlBar2(false);

				// In details mode the input bar stays hidden in portrait.
				if (!isDetailsMode) {
					updateChatInput();
				}
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape sets isChatVisible to false before updateChatInput runs, so the input
				// bar is hidden, and the soft keyboard is closed.
				isChatVisible = false;
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				findViewById(R.id.activity_movie_linearlayout_details_id)
						.setVisibility(View.GONE);
				findViewById(R.id.activity_movie_detials_content).setVisibility(
						View.GONE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				findViewById(R.id.activity_movie_detials_mediaplayer)
						.setLayoutParams(layoutParams);
				mediaplayerFragment.updateMediaPlayerView2(true);
				mediaplayerFragment.updateControlBar2(true);

				updateChatInput();

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							((EditText) chatInputLayout
									.findViewById(R.id.activity_movie_details_chat_et_chattext))
									.getWindowToken(), 0);
				}
			}

			// The gravity listener is registered only when the system auto-rotate setting is 1 and
			// a gravity sensor exists; otherwise any registration is removed.
			if (mSensorManager != null) {
				int flag = Settings.System
						.getInt(this.getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
				Log.d(TAG42, "系统自动旋转flag:" + flag);
				List<Sensor> sensors = mSensorManager
						.getSensorList(Sensor.TYPE_GRAVITY);
				if ((flag == 1) && (sensors != null)
						&& (!sensors.isEmpty())) {
					mSensorManager.registerListener(this, sensors.get(0),
							SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					try {
						mSensorManager.unregisterListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handler is cleared so code elsewhere cannot post to this destroyed screen;
		// callers of handler22 must check for null.
		handler22 = null;
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
		}
		MainThreadBus.getInstance().unregister(busSubscriber);
		if (this.mSensorManager != null) {
			try {
				this.mSensorManager.unregisterListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		isDestroyed = true;
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases focus and the wake lock whenever the screen leaves the foreground; onResume
		// takes both back.
		audioManager.abandonAudioFocus(null);
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock is taken on each resume and released in onPause.
		if ((wakeLock != null) && (!wakeLock.isHeld())) {
			wakeLock.acquire();
		}

		// The focus result is only logged; playback continues either way.
		int result = this.audioManager.requestAudioFocus(null,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.e(TAG42, "requestAudioFocus failed");
		} else {
			Log.e(TAG42, "requestAudioFocus success");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// When the user turns auto-rotate off, the listener removes itself and does nothing more.
		int flag = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		if (flag == 0) {
			try {
				if (this.mSensorManager != null) {
					this.mSensorManager.unregisterListener(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// A sideways tilt means |x| exceeds |y| by more than 2 m/s². For example x=9.0, y=1.5
		// gives 7.5 and counts; x=5, y=4 gives 1 and is ignored. Either branch then hands
		// orientation back to the user setting and unregisters.
		if ((Math.abs(event.values[0]) > Math.abs(event.values[1]))
				&& (Math.abs(Math.abs(event.values[0])
						- Math.abs(event.values[1])) > 2.0F)
				&& (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
			// Outside portrait, a sideways tilt hands orientation back to the user setting and
			// stops listening, so this fires at most once per registration; in portrait the
			// branch below does the same.
			if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				if (this.mSensorManager != null) {
					this.mSensorManager.unregisterListener(this);
				}
			}

		} else if ((Math.abs(event.values[0]) > Math.abs(event.values[1]))
				&& (Math.abs(Math.abs(event.values[0])
						- Math.abs(event.values[1])) > 2.0F)
				&& (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			if (this.mSensorManager != null)
				this.mSensorManager.unregisterListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
