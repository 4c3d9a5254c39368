/*
 * Shows the signed-in user's profile (avatar, nickname, phone) and leads to editing, a QR code
 * page and logout. initView2 looks up the views, attaches click listeners and then calls
 * loadUserInfo. That method reads the current user from ScreenMovingCache into the user field and
 * fills the views; it runs again in onResume and when a result with code 106 arrives. The
 * listeners read the user field and send empty strings when it is null. Logout, confirmed through
 * a dialog, resets stored login state, connections and the cached user, then finishes the screen.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;
import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

/**
 * 个人信息窗
 * 
 */
public class MineInfoActivity extends ViewPlusActivity {
	private static final String logTag = MineInfoActivity.class.getSimpleName();

	User user;
	private ImageView backButton;
	private TextView titleText;
	private ImageView headIcon;
	private LinearLayout nicknameLayout;
	Context context;
	private LinearLayout qrCodeLayout;
	private TextView nickText;
	private TextView phoneText;
	private TextView nameText;
	private Button cancelButton;
	
	private ImageLoader imageLoader;

	@Override
	protected final void initView2() {
		super.initView2();
		super.setContentView(R.layout.activity_minfowindow);
	
		density = getResources().getDisplayMetrics().density;

		context = this;
		backButton = (ImageView) findViewById(R.id.img_back);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(getString(R.string.my_info));
		headIcon = (ImageView) findViewById(R.id.mineinfo_imag_headIcon);
		nicknameLayout = (LinearLayout) findViewById(R.id.info_nickname);
		qrCodeLayout = (LinearLayout) findViewById(R.id.info_erweima);
		nickText =(TextView) findViewById(R.id.mine_info_nick);
		phoneText =(TextView) findViewById(R.id.mine_info_phone);
		nameText =(TextView) findViewById(R.id.mine_info_name);
		cancelButton = (Button) findViewById(R.id.layout_personal_bottom_cancle);

		Log.d(logTag, "setListener() start");
		backButton.setOnClickListener(new View.OnClickListener() {
			// The back arrow starts MainActivity rather than finishing; the system back key goes
			// through onBackPressed below, which just calls finish().
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MineInfoActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MineInfoActivity.this, ChoicePictureActivity.class);
				intent.putExtra("nickName", user == null ? "" : user.getNickName());
				intent.putExtra("headIconUrl", user == null ? "" : user.getFaceImg());
				intent.putExtra("activityName", "MineInfoActivity");
				startActivity(intent);
			}
		});
		nicknameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SettingNickNameActivity.class);
				intent.putExtra("nickname", user == null ? "" : user.getNickName());
				// Request code 105 is sent, but onActivityResult below checks the result code and
				// reloads the profile when it is 106.
				startActivityForResult(intent, 105);
			}
		});
		qrCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MQRCodeActivity.class);
				startActivity(intent);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The custom layout is placed on the dialog's window after show(), replacing the
				// default alert content.
				final View layout = getLayoutInflater().inflate(R.layout.dialog_xmppmsg, null);
				TextView text = (TextView) layout.findViewById(R.id.dialog_xmppmsg_text);
				text.setText(getString(R.string.seek_tips));
				final AlertDialog dialog = new AlertDialog.Builder(MineInfoActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(layout);
				dialog.setCanceledOnTouchOutside(false);// 点击空白区域为false,限制 对话框的消除方式
				// With outside touches and the back key both ignored, the dialog is closed through
				// its confirm or cancel buttons.
				dialog.setCancelable(false);
				Button button = (Button) layout.findViewById(R.id.dialog_xmppmsg_appoint_button);
				button.setText(getString(R.string.confirm_btn));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout clears the login flag, drops the XMPP and multi-screen
						// connections, and clears currentUser. It then posts the
						// logout event and stops the multi-screen timer.
						Prefs.putBoolean2("isLogin", false);
						Prefs.putString2("uid", "");
						XmppManager.getInstance().disconnect();
						MsConnectManager.getInstance().stop3();
						ScreenMovingCache.getInstance().currentUser = null;
						dialog.dismiss();
						MainThreadBus.getInstance().postOnMainThread(
								new ActivityResult(AppConstants.requestCodeLogout, AppConstants.resultCodeLogout, null));
						ViewPlusApplication.stopMultiScreenTimer();
						// The uid cleared above is now set to the value stored under n_uid, or to
						// an empty string when that key is absent. device_id and the current
						// device are then cleared.
						Prefs.putString2("uid", Prefs.getString("n_uid", ""));
						Prefs.putString2("device_id", "");
						ViewPlusApplication.currentDevice = null;
						// 统计
						if (NetworkUtils.isNetworkAvailable(MineInfoActivity.this)) {
							HttpStatisticsNative.getInstance().stopHttpd();
							HttpStatisticsNative.getInstance().startHttpd(StatisticsUtils.buildInitData(ViewPlusApplication.getContext()));
						}
						finish();

					}

				});
				Button button2 = (Button) layout.findViewById(R.id.dialog_xmppmsg_refuse_button);
				button2.setText(getString(R.string.cancel_btn));
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

			}
		});
		Log.e(logTag, "setListener() end");
		loadUserInfo();

	}

	private float density;

	/**
	 * Each call fetches the ImageLoader singleton and replaces the user field with the cached
	 * current user. When that user is null, the method returns before touching any view, so the
	 * screen keeps whatever it showed before.
	 */
	private void loadUserInfo() {
		imageLoader = ImageLoader.getInstance();
		Log.d(logTag, "mUser == null" + (user == null));
		user = ScreenMovingCache.getInstance().getCurrUser();
		if (user == null) {
			return;
		}
		String nickName = user.getNickName();
		String faceImg = user.getFaceImg();
		String phoneNo = user.getPhoneNo();
		phoneText.setText(user.getPhoneNo());
		// Trimming turns a nickname of only spaces, such as "  ", into "", which counts as blank.
		// The name line then shows the phone number and the nickname line is cleared.
		nickName = nickName.trim();
		if (CommonUtil.isBlank(nickName)) {
			nameText.setText(phoneNo);
			nickText.setText("");
		} else {
			nickText.setText(nickName);
			nameText.setText(nickName);
		}
		// The avatar URL goes to ImageLoader, whose callbacks set the picture. The gray head shows
		// while loading and on failure, and the normal head icon shows when loading completes
		// without a bitmap. A cancelled load changes nothing.
		imageLoader.displayImage(faceImg, headIcon, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				headIcon.setDrawingCacheEnabled(true);
				headIcon.setImageResource(R.drawable.icon_head_gray);
				headIcon.setDrawingCacheEnabled(false);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				headIcon.setDrawingCacheEnabled(true);
				headIcon.setImageResource(R.drawable.icon_head_gray);
				headIcon.setDrawingCacheEnabled(false);

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage == null) {
					headIcon.setDrawingCacheEnabled(true);
					headIcon.setImageResource(R.drawable.icon_head);
					headIcon.setDrawingCacheEnabled(false);
					return;
				} else {
					headIcon.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, not requestCode, so any returning activity that sets 106
		// triggers a reload.
		switch (resultCode) {
		case 106:
			loadUserInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here re-reads the cache each time the screen returns to the foreground,
		// including after screens started without a result.
		loadUserInfo();
	}
}
