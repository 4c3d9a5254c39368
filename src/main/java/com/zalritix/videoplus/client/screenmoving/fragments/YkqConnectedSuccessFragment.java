/*
 * Runs a TV remote-control screen: it shows which TV is the target, lets the user pick another TV
 * from a popup list, and sends each key press to that TV as an XMPP message with a small JSON
 * body. onCreateView wires the buttons, builds the popup around a DeviceAdapter, loads the TV list
 * through refreshDeviceList and reads the current user. onClick and onTouch first work out the
 * target the same way: the popup choice in selectedIndex, or else
 * ViewPlusApplication.currentDevice. They store it in tvJid and tvAnonymousUid before calling
 * sendKeyEvent. Single keys go out on click. Direction and volume keys repeat on a Timer while
 * held. onAttach must run before onCreateView, because context is used to inflate the popup and
 * show toasts.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.vaf.mobie.RemoteVAF;
import com.zalritix.msg.xmpp.ComNode;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DeviceAdapter;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能：遥控器连接成功页面
 */

public class YkqConnectedSuccessFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener {
	private static final String TAG = YkqConnectedSuccessFragment.class
			.getSimpleName();
	/**
	 * Shows the target TV's name. refreshDeviceList sets it from the stored device, and a popup
	 * choice overwrites it with the device's user name.
	 */
	TextView connectedTv;
	private ImageView arrowBottom;
	private TextView settingKey;
	private ImageView backImage;
	private ImageView homeKey;
	private ImageView backKey;
	private ImageView menuKey;
	private ImageView leftKey;
	private ImageView rightKey;
	private ImageView topKey;
	private ImageView bottomKey;
	private ImageView okKey;
	private ImageView voiceKey;
	private ImageView voiceAddKey;
	private ImageView voiceMinusKey;
	private ImageView muteKey;
	private ListView tvList;
	/**
	 * Backs the popup list. getItem(selectedIndex) is how both input handlers find the chosen TV.
	 */
	DeviceAdapter deviceAdapter;
	/**
	 * Set in onAttach and stays null until then. It is used for toasts and for inflating the popup
	 * view.
	 */
	Context context;
	PopupWindow popupWindow;
	LinearLayout choiceTvLayout;
	/**
	 * Created on first need and then reused by every handler. On reuse only the duration is reset
	 * before it is shown again.
	 */
	Toast toast;
	/**
	 * Set from the chosen device's user name. It goes into the "to" node of every key message.
	 */
	String tvNickname = "";
	String tvAnonymousUid = "";
	/** jid 发消息用 **/
	String tvJid = "";

	/**
	 * refreshDeviceList replaces this with MsConnectManager's list and hands the same list to the
	 * adapter, so both read one list.
	 */
	List<Devices> devices = new ArrayList<Devices>();

	/**
	 * 声音池
	 */
	private SoundPool soundPool = null;
	/**
	 * 标记是否声音文件装载完毕
	 */
	private boolean soundLoaded = false;
	/**
	 * 标记是否当前按键音已在播放
	 */
	private boolean soundPlaying = false;
	/**
	 * 获取user
	 */
	private User user;

	// 选中的设备index
	int selectedIndex = -1;
	/**
	 * Index into deviceAdapter of the TV picked in the popup; -1 means none picked. It is set on
	 * any item click, even for an offline device.
	 */
	Timer repeatTimer = new Timer();
	boolean enabled = true;

	/**
	 * Keeps the host context for later toasts and inflation.
	 */
	@Override
	// 当前的fragment被activity添加时回调此方法
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Dispatches single-press keys. The target fields are only overwritten when a target is found,
	 * so after a failed lookup they keep values from an earlier call, and the blank check decides
	 * whether anything is sent.
	 */
	@Override
	public void onClick(View v) {
		if (selectedIndex == -1) {
			// 如果没有选择遥控哪一台tv，则默认设置为当前连接的tv
			Devices currentDevice = ViewPlusApplication.currentDevice;
			if (devices.size() == 0 || currentDevice == null) {
				if (toast == null) {
					toast = Toast.makeText(context,
							context.getResources().getText(R.string.ykq_no_tvchoice).toString(),
							Toast.LENGTH_SHORT);
				} else {
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			} else if (currentDevice.getTvAnonymousUid() == null) {
				if (toast == null) {
					toast = Toast.makeText(context,
							context.getResources().getText(R.string.ykq_no_tvchoice).toString(),
							Toast.LENGTH_SHORT);
				} else {
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			} else {
				if (currentDevice != null) {
					tvAnonymousUid = currentDevice.getTvAnonymousUid();
					tvJid = currentDevice.getjId();
				} else {
					if (toast == null) {
						toast = Toast.makeText(context,
								context.getResources().getText(R.string.ykq_no_tvchoice)
										.toString(), Toast.LENGTH_SHORT);
					} else {
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			}

		} else {
			// A popup choice wins over the app-wide current device.
			Devices dev = (Devices) deviceAdapter.getItem(selectedIndex);
			tvAnonymousUid = dev.getTvAnonymousUid();
			tvJid = dev.getjId();
		}
		// No key is sent unless both the jid and the anonymous uid are non-blank.
		if (CommonUtil.isBlank(tvJid) || CommonUtil.isBlank(tvAnonymousUid)) {
			if (toast == null) {
				toast = Toast
						.makeText(
								context,
								context.getResources().getText(
										R.string.ykq_choice_tv_tip).toString(),
								Toast.LENGTH_SHORT);
			} else {
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			// The direction and volume keys also have this listener but fall to default here.
			// Their keys are sent by onTouch's repeat task instead.
			int id = v.getId();
			switch (id) {
			case R.id.fragment_ykq_connect_success_mSettingKey:
				// This key string is sent exactly as written.
				sendKeyEvent("setteing");
				break;
			case R.id.fragment_ykq_connect_success_mOKKey:
				sendKeyEvent("center");
				break;
			case R.id.fragment_ykq_connect_success_mMenuKey:
				sendKeyEvent("menu");
				break;
			case R.id.fragment_ykq_connect_success_mHomeKey:
				sendKeyEvent("home");
				break;
			case R.id.fragment_ykq_connect_success_mBackKey:
				sendKeyEvent("back");
				break;
			// voiceKey sends "unMute" and muteKey sends "mute". keyImageHandler pairs them the
			// other way round when restoring images.
			case R.id.fragment_ykq_connect_success_mVoiceKey:
				sendKeyEvent("unMute");
				break;
			case R.id.fragment_ykq_connect_success_mute:
				sendKeyEvent("mute");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, so the container only supplies layout params.
		View rootView = inflater.inflate(
				R.layout.fragment_ykq_connect_success, container, false);
		Log.d(TAG, "initView() start");
		Log.d(TAG, "findViewById() start");
		connectedTv = (TextView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mTVConnected);
		arrowBottom = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mArrowBottom);
		settingKey = (TextView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mSettingKey);
		backImage = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_imageBack);
		choiceTvLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_ykq_connect_success_choiceTv);
		homeKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mHomeKey);
		backKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mBackKey);
		menuKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mMenuKey);
		leftKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mLeftKey);
		rightKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mRightKey);
		topKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mTopKey);
		bottomKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mBottomKey);
		okKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mOKKey);
		voiceKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mVoiceKey);
		muteKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mute);
		voiceAddKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mVoiceAddKey);
		voiceMinusKey = (ImageView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mVoiceMinusKey);
		tvList = (ListView) rootView
				.findViewById(R.id.fragment_ykq_connect_success_mTvList);
		Log.d(TAG, "findViewById() end");

		Log.d(TAG, "setListener() start");
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// With an empty list the layout stops taking clicks instead of showing the popup.
		// Otherwise the popup opens centred over the screen.
		choiceTvLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (devices == null) {
					devices = new ArrayList<Devices>();
				}
				if (devices.size() == 0) {
					choiceTvLayout.setClickable(false);
				} else {
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});
		// This key opens the system Wi-Fi settings rather than sending anything to the TV.
		settingKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		// The repeating keys get both click and touch listeners. onTouch returns false, so the
		// click still reaches onClick after the touch.
		homeKey.setOnClickListener(this);
		backKey.setOnClickListener(this);
		menuKey.setOnClickListener(this);
		okKey.setOnClickListener(this);
		voiceKey.setOnClickListener(this);
		muteKey.setOnClickListener(this);
		leftKey.setOnClickListener(this);
		rightKey.setOnClickListener(this);
		topKey.setOnClickListener(this);
		bottomKey.setOnClickListener(this);
		voiceAddKey.setOnClickListener(this);
		voiceMinusKey.setOnClickListener(this);
		// ////////////////////左下右上控件的触摸事件//////////////////////////
		leftKey.setOnTouchListener(this);
		rightKey.setOnTouchListener(this);
		topKey.setOnTouchListener(this);
		bottomKey.setOnTouchListener(this);
		voiceAddKey.setOnTouchListener(this);
		voiceMinusKey.setOnTouchListener(this);
		Log.d(TAG, "setListener() end");
		// Inflated with no parent because a PopupWindow will own it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_ykq_tv_popmenu, null);
		view.setBackground(null);
		ListView listTemp = (ListView) view
				.findViewById(R.id.fragment_ykq_tv_popmenu_listView);
		// The adapter must exist before refreshDeviceList runs, since that method pushes the
		// loaded list into it.
		deviceAdapter = new DeviceAdapter(context);
		deviceAdapter.setDevices(devices);
		listTemp.setAdapter(deviceAdapter);
		listTemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The highlight and selectedIndex are updated before the state check, so an
				// offline device still becomes the index both handlers use.
				deviceAdapter.selectedPosition = position;
				deviceAdapter.notifyDataSetChanged();
				Devices dev = (Devices) deviceAdapter.getItem(position);
				selectedIndex = position;
				// A device with no state, or "UNTOGETHER_OFFLINE" in any letter case, cannot be
				// controlled. The toast is shown, the popup stays open and the name is not
				// updated.
				if (dev.getState() == null
						|| dev.getState().equalsIgnoreCase("UNTOGETHER_OFFLINE")) {
					if (toast == null) {
						toast = Toast.makeText(context,
								context.getString(R.string.ykq_nolink),
								Toast.LENGTH_SHORT);
					} else {
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
					return;
				}
				tvNickname = dev.getUserName();
				connectedTv.setText(tvNickname);
				tvAnonymousUid = dev.getTvAnonymousUid();
				tvJid = dev.getjId();
				// 统计遥控次数
				String startTime = StatisticsUtils.formatTime(ServerTimeUtils
						.getServerTime());
				String logAction = "reldevice=" + dev.getTvAnonymousUid();
				String param = "starttime=" + startTime + "&" + logAction;
				StatisticsReporter.getInstance().sendLog("605", "AppControl",
						param);
				// Closes the popup and saves the chosen name under "tvName" in Prefs.
				popupWindow.dismiss();
				popupWindow.setFocusable(true);
				Prefs.putString2("tvName", tvNickname);
			}
		});

		// 实例化一个PopuwWindow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 要为popWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With outside touches and focus enabled, a tap outside or the back key dismisses the
		// popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置popupWindow显示的动画
		popupWindow.setAnimationStyle(R.style.morexuanji_popupwindow_anmi);

		// A touch anywhere on the content view closes the popup. Returning true consumes it, so
		// nothing underneath reacts.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
		Log.d(TAG, "initView() end");
		// Runs after the adapter and connectedTv exist, because it writes to both.
		refreshDeviceList();
		// Read last, but it must be set before any key is sent, since sendKeyEvent reads the
		// user's jid and nickname.
		user = ScreenMovingCache.getInstance().getCurrUser();
		return rootView;
	}

	/**
	 * Restores a key's normal image and makes it clickable again, chosen by the key name in
	 * msg.obj. That must be a non-null String, because a switch on a null String throws. Names not
	 * listed are ignored.
	 */
	private Handler keyImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch ((String) msg.obj) {
			case "mute":
				voiceKey.setImageResource(R.drawable.selector_ykq_sound);
				voiceKey.setClickable(true);
				break;
			case "unMute":
				muteKey.setImageResource(R.drawable.selector_ykq_mute);
				muteKey.setClickable(true);
				break;
			case "menu":
				menuKey.setImageResource(R.drawable.selector_ykq_menu);
				menuKey.setClickable(true);
				break;
			case "home":
				homeKey.setImageResource(R.drawable.selector_ykq_home);
				homeKey.setClickable(true);
				break;
			case "back":
				backKey.setImageResource(R.drawable.selector_ykq_goback);
				backKey.setClickable(true);
				break;
			case "center":
				okKey.setImageResource(R.drawable.selector_ykq_ok);
				okKey.setClickable(true);
				break;
			}

		}
	};

	/**
	 * Loads the TV list and finds the entry matching the stored "device_id". Entries with no
	 * anonymous uid are matched by trimmed user id, the rest by trimmed anonymous uid, ignoring
	 * case. For example, device_id "ab12" matches uid " AB12 " at index 2, so flagIdx becomes 2
	 * and that TV's name is shown.
	 */
	private void refreshDeviceList() {
		String uid = ScreenMovingCache.getInstance().getCurrUserId();
		Log.e(TAG, "----------user.uid-------------" + uid);
		devices = MsConnectManager.getInstance().getTvList();
		deviceAdapter.setDevices(devices);
		deviceAdapter.notifyDataSetChanged();
		// Stays -1 when no entry matches or the list is empty.
		int flagIdx = -1;
		String strDeviceId = Prefs.getString("device_id", "");
		for (int i = 0; i < devices.size(); i++) {
			Devices devices2 = devices.get(i);
			if (devices2.getTvAnonymousUid() == null) {
				if (!CommonUtil.isBlank(devices2.getUserId())
						&& devices2.getUserId().trim()
								.equalsIgnoreCase(strDeviceId)) {
					flagIdx = i;
					connectedTv.setText(devices2.getTvName());
					break;
				}
			} else {
				if (!CommonUtil.isBlank(devices2.getTvAnonymousUid())
						&& devices2.getTvAnonymousUid().trim()
								.equalsIgnoreCase(strDeviceId)) {
					flagIdx = i;
					connectedTv.setText(devices2.getTvName());
					break;
				}
			}
		}
		Devices currentDevice = ViewPlusApplication.currentDevice;
		// Only one message is shown. No match at all hides the arrow. A match with no current
		// device or no uid, or a current device that is offline, each gives its own long toast.
		if (flagIdx == -1) {
			connectedTv.setText(R.string.ykq_nodevices);
			arrowBottom.setVisibility(View.GONE);
			connectedTv.setClickable(false);
			Toast.makeText(context, R.string.ykq_dialog_content, Toast.LENGTH_LONG).show();
		} else if (currentDevice == null
				|| currentDevice.getTvAnonymousUid() == null) {
			Toast.makeText(context, R.string.ykq_dialog_contentss, Toast.LENGTH_LONG).show();
		} else if (currentDevice.getState() == null
				|| currentDevice.getState().equals("UNTOGETHER_OFFLINE")) {
			Toast.makeText(context, R.string.ykq_dialog_contents, Toast.LENGTH_LONG).show();
		}
		// Only highlights the match in the popup. selectedIndex stays -1, so key presses still
		// target currentDevice until the user picks from the list.
		deviceAdapter.selectedPosition = flagIdx;
		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送按键事件
	 * 
	 * @param key 按键名
	 */
	private void sendKeyEvent(String key) {
		Log.d(TAG, "_sendKeyEvent() start");
		// 设置本节点参数
		ComNode fromNode = new ComNode();
		fromNode.setJid(user.getJid());
		fromNode.setNickname(user.getNickName());
		fromNode.setUid(ScreenMovingCache.getInstance().getCurrUserId());

		// 设置Message对象
		com.zalritix.msg.xmpp.Message msg = new com.zalritix.msg.xmpp.Message();
		// Message type 13 is the key-event type expected by the receiving side.
		msg.setType(13);
		msg.setFrom(fromNode);

		// 设置目标节点
		ComNode[] toNode = new ComNode[1];
		ComNode tv = new ComNode();
		tv.setJid(tvJid);
		tv.setNickname(tvNickname);
		toNode[0] = tv;
		msg.setTo(toNode);

		// 设置主题和消息体
		msg.setSubject("send keyEvent");
		// For key "up" the body is {"keyEvent":"up"}. The key is inserted unescaped, which holds
		// because every caller passes a fixed word.
		msg.setBody("{\"keyEvent\":\"" + key + "\"}");
		Log.d(TAG, "_sendKeyEvent()------json:" + msg.toString());
		// 发送json格式消息给tv
		XmppManager.getInstance().sendMessage(msg);
		Log.d(TAG, "_sendKeyEvent() end");
	}

	// 按下时定时重复发送按键，抬起时停止
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (selectedIndex == -1) {
			// 如果没有选择遥控哪一台tv，则默认设置为当前连接的tv
			Devices currentDevice = ViewPlusApplication.currentDevice;
			if (devices.size() == 0 || currentDevice == null) {
				if (toast == null) {
					toast = Toast.makeText(context,
							context.getResources().getText(R.string.ykq_no_tvchoice).toString(),
							Toast.LENGTH_SHORT);
				} else {
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			} else if (currentDevice.getTvAnonymousUid() == null) {
				// 当前连接tv为0的时候
				if (toast == null) {
					toast = Toast.makeText(context,
							context.getResources().getText(R.string.ykq_no_tvchoice).toString(),
							Toast.LENGTH_SHORT);
				} else {
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			} else {
				if (currentDevice != null) {
					tvAnonymousUid = currentDevice.getTvAnonymousUid();
					tvJid = currentDevice.getjId();
				} else {
					if (toast == null) {
						toast = Toast.makeText(context,
								context.getResources().getText(R.string.ykq_no_tvchoice)
										.toString(), Toast.LENGTH_SHORT);
					} else {
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			}

		} else {
			Devices dev = (Devices) deviceAdapter.getItem(selectedIndex);
			tvAnonymousUid = dev.getTvAnonymousUid();
			tvJid = dev.getjId();
		}
		if (CommonUtil.isBlank(tvJid) || CommonUtil.isBlank(tvAnonymousUid)) {
			if (toast == null) {
				toast = Toast
						.makeText(
								context,
								context.getResources().getText(
										R.string.ykq_choice_tv_tip).toString(),
								Toast.LENGTH_SHORT);
			} else {
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				final KeyRepeatTask repeatTask = new KeyRepeatTask(v, event);
				// A cancelled Timer cannot take new tasks, so a fresh one is made on every press.
				// Cancelling first stops any task still running from an earlier press.
				if (repeatTimer == null) {
					repeatTimer = new Timer();
				} else {
					repeatTimer.cancel();
					repeatTimer = null;
					repeatTimer = new Timer();
				}
				// 连续执行
				repeatTimer.schedule(repeatTask, 0, 200);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Dropping the reference lets the next press build a new Timer.
				if (repeatTimer != null) {
					repeatTimer.cancel();
					repeatTimer = null;
				}
			}
		}
		return false;
	}

	/**
	 * Runs on the Timer's background thread and maps the pressed view's id to a key name on each
	 * tick. Ids not listed send nothing.
	 */
	final class KeyRepeatTask extends TimerTask {
		private View view;
		private MotionEvent event;

		public KeyRepeatTask(View v, MotionEvent event) {
			this.view = v;
			this.event = event;
		}

		@Override
		public void run() {
			int id = view.getId();
			switch (id) {
			case R.id.fragment_ykq_connect_success_mTopKey:
				sendKeyEvent("up");
				break;
			case R.id.fragment_ykq_connect_success_mBottomKey:
				sendKeyEvent("down");
				break;
			case R.id.fragment_ykq_connect_success_mLeftKey:
				sendKeyEvent("left");
				break;
			case R.id.fragment_ykq_connect_success_mRightKey:
				sendKeyEvent("right");
				break;
			case R.id.fragment_ykq_connect_success_mVoiceAddKey:
				sendKeyEvent("volAdd");
				break;
			case R.id.fragment_ykq_connect_success_mVoiceMinusKey:
				sendKeyEvent("volDel");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the RemoteVAF session when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoteVAF.cancel();
	}

}
