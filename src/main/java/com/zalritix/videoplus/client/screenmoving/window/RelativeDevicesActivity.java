/*
 * Shows the TVs linked to the current user and lets the user pick the active one, rename one,
 * unlink one, or link a new one by scanning a code. Renames are saved straight away to LitePal
 * LocalDevices rows. Linking and unlinking run off the main thread and report back through
 * handler16 by setting Message.arg1 to 60 or 61 (link) and 67 or 68 (unlink). Scan and refresh
 * results come in through onActivityResult, either directly or forwarded from ActivityResult
 * events on MainThreadBus. The devices list, adapter, loadingDialog and the shared toast are the
 * state that these paths read and change.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatro.framework.MsManager;
import com.elvatro.framework.http.HttpCallback;
import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DevicesAdapter;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.LocalDevices;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 类描述：关联家人设备
 */
public class RelativeDevicesActivity extends ViewPlusActivity implements DevicesAdapter.DeviceActionListener {
	static final String TAG = RelativeDevicesActivity.class.getSimpleName();			// TAG标签
	private ImageView backImageView;													// 返回按钮
	private ImageView rightImageView;												
	private TextView titleView;															// title TextView
	private TextView tipView;															// 提示 TextView
	private ListView devicesListView;													// 关联设备ListView
	private List<Devices> devices = new ArrayList<Devices>();							// 关联设备集合
	private LinearLayout emptyLayout;													// 默认界面 LinearLayout
	DevicesAdapter adapter;																// 关联设备适配器
	private User user;
	private RelativeLayout choiceLayout;
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	private Toast toast;
	/**
	 * String.matches must match the whole string, so the name must have at most 11 characters,
	 * each from the CJK ideograph range, an ASCII letter or a digit. For example "客厅TV1" passes,
	 * "TV-1" fails because of the hyphen, and the empty string passes because the count may be 0.
	 */
	public static boolean isValidName(String name) {									// 验证昵称格式
		return name.matches("[\u4e00-\u9fa5a-zA-Z0-9]{0,11}$");
	}

	private final int maxLength = 11; 													// 昵称最大长度

	/**
	 * Set from MsConnectManager.getMsManager() each time an unlink is confirmed.
	 */
	private MsManager relationManager;

	private Dialog loadingDialog;
	
	/**
	 * 显示加载动画
	 */
	private void showLoadingDialog(){
		// Each call builds a new dialog and overwrites loadingDialog, so later dismiss calls act
		// on the most recent one.
		LayoutInflater layoutInflater = LayoutInflater.from(RelativeDevicesActivity.this);
		View layoutView = layoutInflater.inflate(R.layout.popupwindow_castscreen_loading, null);
		TextView textView = (TextView) layoutView.findViewById(R.id.popupwindow_castscreen_loading_text);
		textView.setText(getResources().getText(R.string.loading).toString());
		ImageView imageView = (ImageView) layoutView.findViewById(R.id.popupwindow_castscreen_loading_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        
        loadingDialog = new AlertDialog.Builder(RelativeDevicesActivity.this,R.style.alertdialog_loading).create();
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// setContentView is called after show() so that the custom layout replaces the content
		// AlertDialog installs when it is first shown.
		loadingDialog.show();
		loadingDialog.getWindow().setContentView(layoutView);
	}
	
	/**
	 * Toggles the empty view, the tip and the list by the size of devices, gives the list to the
	 * adapter and redraws it. It also dismisses the loading dialog, so the successful link (60)
	 * and unlink (67) paths end their spinner here.
	 */
	private void refreshView() {
		Log.d(TAG, "mahc updateView start()");
		// The adapter is created and attached only if it does not exist yet. Apart from that, both
		// branches apply the same visibility rules.
		if (adapter == null) {
			adapter = new DevicesAdapter(RelativeDevicesActivity.this,this);
			if (devices.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				devicesListView.setVisibility(View.GONE);
			}else {
				emptyLayout.setVisibility(View.GONE);
				tipView.setVisibility(View.VISIBLE);
				devicesListView.setVisibility(View.VISIBLE);
			}
			adapter.setDataList(devices);
			devicesListView.setAdapter(adapter);
		} else {
			if (devices.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				devicesListView.setVisibility(View.GONE);
			}else {
				emptyLayout.setVisibility(View.GONE);
				tipView.setVisibility(View.VISIBLE);
				devicesListView.setVisibility(View.VISIBLE);
			}
			adapter.setDataList(devices);
		}
		
		adapter.notifyDataSetChanged();
		
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	@Override
	protected final void initView2() {
		super.initView2();
		// Registers busListener so that ActivityResult events on the bus reach onActivityResult.
		// onDestroy unregisters it.
		MainThreadBus.getInstance().register(busListener);
		setContentView(R.layout.activity_relative_devices);
		// 标题
		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText(getString(R.string.my_family));
		// 返回
		backImageView = (ImageView) findViewById(R.id.img_back);
		devicesListView = (ListView) findViewById(R.id.devices_list_view);
		emptyLayout = (LinearLayout) findViewById(R.id.device_list_null);
		tipView = (TextView) findViewById(R.id.relative_device_tishi);
		rightImageView = (ImageView) findViewById(R.id.img_right);
		choiceLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout_choice);

		rightImageView.setBackgroundResource(R.drawable.selector_img_scanning);
		rightImageView.setVisibility(View.VISIBLE);

		// 关联设备列表
		adapter = new DevicesAdapter(RelativeDevicesActivity.this,this);
		devicesListView.setAdapter(adapter);
		devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped device becomes the application-wide current device, and its id is
				// saved under "device_id". The id is tvAnonymousUid, or userId when tvAnonymousUid
				// is null. The adapter is then told to redraw its rows.
				Devices device = (Devices) adapter.getItem(position);
				ViewPlusApplication.currentDevice = device;
				if(device.getTvAnonymousUid() == null){
					Prefs.putString2("device_id", device.getUserId());
				}else{
					Prefs.putString2("device_id", device.getTvAnonymousUid());
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(RelativeDevicesActivity.this,MipcaCaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activityName", "RelateDevice");
				openCameraIntent.putExtras(bundle);
				RelativeDevicesActivity.this.startActivity(openCameraIntent);
			}
		});
		String uid = ScreenMovingCache.getInstance().getCurrUserId();
		Log.d(TAG, "getDevicesCache()------uid:" + uid);
		// The field now refers to the list returned by MsConnectManager, so it may be null here.
		// The check below treats null like an empty list. Unlike refreshView, this step does not
		// change the list view's own visibility.
		devices = MsConnectManager.getInstance().getTvList();
		if (devices == null || devices.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}else {
			emptyLayout.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
		}
		adapter.setDataList(devices);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Filled from the first query parameter of the last scanned code. Because it is a field, the
	 * background linking thread reads it after onActivityResult has returned.
	 */
	String connectUid = null;
	@Override
	public void onRevise(final int position, Devices device) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialogs_xmppmsg,null);
		final TextView messageView = (TextView) layout.findViewById(R.id.dialogs_xmppmsg_text);
		final EditText nameEdit = (EditText) layout.findViewById(R.id.dialogs_xmppmsg_device_name);
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the edit so that afterTextChanged can compare its
				// length with maxLength.
				lastText = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = nameEdit.getSelectionStart();
				selectionEnd = nameEdit.getSelectionEnd();
				// At maxLength (11) characters or more, the watcher shows the nickname toast and
				// deletes from one before the cursor to the selection end. It then writes the text
				// back and restores the saved cursor index, so the edit behaves like a backspace.
				if (lastText.length() >= maxLength) {
					if(toast == null){
						// The shared toast field is created once and reused, so later toasts keep
						// the text it was first created with.
						toast = Toast.makeText(context, context.getResources().getText(R.string.setting_nickname).toString(), Toast.LENGTH_SHORT);
					}else{
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
					s.delete(selectionStart - 1, selectionEnd);
					
					//调整光标位置跟退格一样效果
					int tempSelection = selectionStart;
					nameEdit.setText(s);
					nameEdit.setSelection(tempSelection);
				}				
			}
		});
		nameEdit.setText(device.getTvName());
		messageView.setText(getString(R.string.device_changename));
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Gives the dialog an EditText of its own, so that AlertDialog does not block the soft
		// keyboard for the name field in the layout that replaces its content.
		dialog.setView(new EditText(context));
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button button = (Button) layout.findViewById(R.id.dialogs_xmppmsg_appoint_button);
		button.setText(getString(R.string.sure));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is checked first. Because an empty string passes isValidName,
				// the blank check below decides between renaming and the "nick" tip.
				if (RelativeDevicesActivity.isValidName(nameEdit.getText()
						.toString().trim())) {
					String content = null;
					content = nameEdit.getText().toString().trim();
					if (!CommonUtil.isBlank(content)) {
						// Only the in-memory entry at position is renamed. The rows saved below
						// are rebuilt from every device and hold only tvAnonymousUid and tvName.
						devices.get(position).setTvName(content);
						List<LocalDevices> devicesList = new ArrayList<LocalDevices>();
						// Inside this loop, devices names the current element and shadows the
						// field.
						for (Devices devices : devices) {
							LocalDevices device = new LocalDevices();
							device.setTvAnonymousUid(devices.getTvAnonymousUid());
							device.setTvName(devices.getTvName());
							devicesList.add(device);
						}
						// All LocalDevices rows are deleted before saveAll, so the table ends up
						// holding exactly one row per device in the current list.
						DataSupport.deleteAll(LocalDevices.class);
						DataSupport.saveAll(devicesList);
					} else {
						Toast.makeText(RelativeDevicesActivity.this,
								getString(R.string.device_nick_tio),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,
							getString(R.string.m_nickname_tip_ten),
							Toast.LENGTH_LONG).show();
				}
				// The dialog closes and the list redraws whatever the outcome, whether renamed,
				// blank or invalid.
				dialog.dismiss();
				adapter.setDataList(devices);
				adapter.notifyDataSetChanged();
			}
		});
		Button cancelbutton = (Button) layout.findViewById(R.id.dialogs_xmppmsg_refuse_button);
		cancelbutton.setText(getString(R.string.cancel_btn));
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * A Handler built with the no-argument constructor runs handleMessage on the looper of the
	 * thread that created it. handler16 is created during activity construction, so UI updates
	 * from background threads arrive here. Messages are ignored once the weakly referenced
	 * activity has been collected.
	 */
	final class MessageHandler extends Handler{
		WeakReference<Activity> activityRef;
		MessageHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The case is chosen by arg1 as set by the senders in this class: 60 and 61 come
				// from the linking thread in onActivityResult, and 67 and 68 come from the
				// removeRelation callback.
				switch (msg.arg1) {
				case 60:
					if (inflater != null) {
						View layout = inflater.inflate(R.layout.layout_connect_toast, null);
						ImageView markerImageView = (ImageView) layout.findViewById(R.id.layout_connect_toast_imageview_marker);
						markerImageView.setImageResource(R.drawable.img_success);
						TextView titleTextView = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_title);
						titleTextView.setText(R.string.scan_success);
						TextView descTextView = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_desc);
						descTextView.setText(R.string.scan_success_desc);
						
						Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					}
					// When no devices remain, the stored "device_id" is cleared and the current
					// device is set to null, so no stale selection survives.
					if (devices.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
						tipView.setVisibility(View.VISIBLE);
						devicesListView.setVisibility(View.VISIBLE);
					} else if (devices.isEmpty()) {
						Prefs.putString2("device_id", "");
						ViewPlusApplication.currentDevice = null;
						emptyLayout.setVisibility(View.VISIBLE);
						tipView.setVisibility(View.GONE);
						devicesListView.setVisibility(View.GONE);
					}
					refreshView();
					break;
				case 61:
					if (inflater != null) {
						View layout = inflater.inflate(R.layout.layout_connect_toast, null);
						ImageView markerImageView = (ImageView) layout.findViewById(R.id.layout_connect_toast_imageview_marker);
						markerImageView.setImageResource(R.drawable.img_failed);
						TextView titleTextView = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_title);
						titleTextView.setText(R.string.scan_failed);
						TextView descTextView = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_desc);
						descTextView.setText(R.string.scan_failed_desc);
						
						Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					}
					
					// Failure paths only dismiss the loading dialog. The list stays as it was.
					if(loadingDialog != null){
						loadingDialog.dismiss();
					}
					
					break;
				case 67:
					// Clears stored Devices rows and drops the unbound TV (arg2) from the list
					// before the view refresh.
					DataSupport.deleteAll(Devices.class);
					// The guard skips the removal when arg2 is no longer a valid index, for
					// example if the list got shorter during the two-second delay before this
					// message was sent.
					if (msg.arg2 < devices.size()) {
						devices.remove(msg.arg2);
					}
					if (devices.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
						tipView.setVisibility(View.VISIBLE);
						devicesListView.setVisibility(View.VISIBLE);
					} else if (devices.isEmpty()) {
						Prefs.putString2("device_id", "");
						ViewPlusApplication.currentDevice = null;
						emptyLayout.setVisibility(View.VISIBLE);
						tipView.setVisibility(View.GONE);
						devicesListView.setVisibility(View.GONE);
					}
					// refreshView also dismisses the loading dialog that the unlink confirmation
					// showed.
					refreshView();
					if(toast == null){
						toast = Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT);
					}else{
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
					break;
				case 68:
					Toast.makeText(RelativeDevicesActivity.this, "解除出现错误！",Toast.LENGTH_SHORT).show();
					if(loadingDialog != null){
						loadingDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Created in a field initializer, so it exists before any callback can post to it.
	 */
	MessageHandler handler16 = new MessageHandler(RelativeDevicesActivity.this);

	/**
	 * 取消关联
	 */
	@Override
	public void onClick(final int position, Devices device) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_xmppmsg, null);
		TextView messageView = (TextView) layout.findViewById(R.id.dialog_xmppmsg_text);
		messageView.setText(getString(R.string.jiebang_tips));
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		final Devices device1 = device;
		Button jiebangButton = (Button) layout.findViewById(R.id.dialog_xmppmsg_appoint_button);
		jiebangButton.setText(getString(R.string.str_jiebang));
		jiebangButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tvAnonymousUid = device1.getTvAnonymousUid();
				// user is filled once from the cache and kept for later unlink calls.
				if (user == null) {
					user = ScreenMovingCache.getInstance().getCurrUser();
				}
				String uuid = ScreenMovingCache.getInstance().getCurrUserId();
				relationManager = MsConnectManager.getMsManager();
				// With no MsManager, nothing is sent and no loading dialog is shown. Only the
				// confirmation dialog closes.
				if (relationManager != null) {
					// 异步解除关联
					Log.d(TAG, "before remove");
					showLoadingDialog();
					// The arguments are the TV's anonymous uid, the current user id and the
					// device's userId, in that order.
					relationManager.removeRelation(tvAnonymousUid, uuid, device1.getUserId(), new HttpCallback() {
						@Override
						public void onError(Exception error) {
							Log.e(TAG, "error" + error.toString());
							Toast.makeText(RelativeDevicesActivity.this,"解除出现错误", Toast.LENGTH_SHORT).show();
							Message msg3 = new Message();
							msg3.arg1 = 68;
							handler16.sendMessage(msg3);
						}
						@Override
						public void onSuccess(String result) {
							// 此处做成功处理
							if (TextUtils.isEmpty(result)) {
							} else {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// optInt returns 0 when "code" is missing or not a number, so
									// a response with no code is treated as success.
									int errorcode = jsonObject.optInt("code");
									if(errorcode  == 0){//0是成功，非0就是失败
										// The success message is sent from a new thread after a
										// two-second sleep, so the callback returns at once. The
										// row is removed only when case 67 runs.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												Message msg2 = new Message();
												msg2.arg1 = 67;
												// The position tells case 67 which row to drop.
												msg2.arg2 = position;
												handler16.sendMessage(msg2);
											}
										}).start();
									}else{
										Message msg3 = new Message();
										msg3.arg1 = 68;
										handler16.sendMessage(msg3);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(RelativeDevicesActivity.this,"解除出现错误", Toast.LENGTH_SHORT).show();
									Message msg3 = new Message();
									msg3.arg1 = 68;
									handler16.sendMessage(msg3);
								}
							}
						}
					});
					Log.d(TAG, "after remove");
				}
				dialog.dismiss();
			}
		});

		Button quxiaoButton = (Button) layout.findViewById(R.id.dialog_xmppmsg_refuse_button);
		quxiaoButton.setText(getString(R.string.cancel_btn));
		quxiaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult()------requestCode:" + requestCode+ "    resultCode:" + resultCode);
		// Only a scan whose request and result codes both match is handled here. A refresh result,
		// matched by its own pair of codes, just redraws the list.
		if (resultCode == AppConstants.scanResultCode&& requestCode == AppConstants.scanRequestCode) {
			Bundle bundle = data.getExtras();
			String code = bundle.getString("result");
			Log.i(TAG, "bundle result =" + code);
			// Only codes whose first character is "h" are parsed. Anything else gets the "wrong QR
			// code" toast.
			String string = code.substring(0, 1);
			Log.d(TAG, "firstChar = " + string);
			User user = ScreenMovingCache.getInstance().getCurrUser();
			if (string.equals("h")) {

				int index = code.indexOf("?");
				String str = "";
				String[] strTemp = null;
				// The text after "?" is split on "&", and the value after "=" in the first part
				// becomes connectUid. For example "hx?uid=abc&t=1" gives "uid=abc&t=1", then
				// "uid=abc", then "abc".
				if (code.length() > index) {
					str = code.substring(index + 1);
					strTemp = str.split("&");
				}
				if (strTemp != null) {

					String item1 = strTemp[0];
					int index2 = item1.indexOf("=");
					String phoneUid = "" + user.getPhoneNo();
					connectUid = item1.substring(index2 + 1);
				}
				if (!CommonUtil.isBlank(connectUid)) {
					Log.i(TAG, "uidTVConnection != null");
					// Linking needs an MsManager, a started connection (mcStarted) and an
					// available network, and each missing condition has its own message. The
					// loading dialog is shown only once all three hold.
					if (MsConnectManager.getMsManager() != null && MsConnectManager.mcStarted) {
						Log.i(TAG, "MainApplication.getmMsManager() != null");
						if (NetworkUtils.isNetworkAvailable(context)) {
							
							showLoadingDialog();
							
							new Thread(new Runnable() {

								@Override
								public void run() {
									// createRelation2 is called on this worker thread and returns
									// the response text directly. A "code" of 0 waits two seconds
									// and then sends 60, and any other code sends 61.
									String result = MsConnectManager.getMsManager().createRelation2(connectUid);
									Log.i(TAG, result);
									// A blank result or unparseable JSON sends no message, so the
									// loading dialog stays open on those paths.
									if (!CommonUtil.isBlank(result)) {
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(result);
											int code = jsonObject.optInt("code");
											if (code == 0) {
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												Message message = new Message();
												message.arg1 = 60;
												handler16.sendMessage(message);
											} else if (code != 0) {
												Message message = new Message();
												message.arg1 = 61;
												handler16.sendMessage(message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						} else {
							Toast.makeText(context, R.string.str_no_network,Toast.LENGTH_SHORT).show();
							return;
						}
					}else {
						Toast.makeText(context, "多屏出错了", Toast.LENGTH_SHORT).show();
						Log.i(TAG, "MainApplication.getmMsManager() == null");
					}
				} else {
					Log.i(TAG, "uidTVConnection is null");
				}
			} else {
				Toast.makeText(context, "请扫描正确的电视二维码", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == AppConstants.refreshResultCode&& requestCode == AppConstants.refreshRequestCode) {
			Log.d(TAG, "onActivityResult()------requestCode:refresh list");
			refreshView();
		}
	}

	/**
	 * Otto calls onActivityResultReceived for each posted ActivityResult while the listener is
	 * registered, and it feeds the event's codes and data into onActivityResult. Results delivered
	 * through the bus therefore take the same path as those delivered by the system.
	 */
	private Object busListener = new Object() {
		@Subscribe
		public final void onActivityResultReceived(final ActivityResult event) {
			int requestCode = event.requestCode;
			int resultCode = event.resultCode;
			Intent data = event.data;
			onActivityResult(requestCode, resultCode, data);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener registered in initView2, so bus events stop reaching this
		// activity once it is destroyed.
		MainThreadBus.getInstance().unregister(busListener);
	};

	@Override
	protected void onResume() {
		Log.i(TAG, "mahc onResume start()");
		super.onResume();
	}
}
