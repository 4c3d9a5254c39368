package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.PermissionHelper;
import com.zalritix.videoplus.client.screenmoving.utils.PinyinContactUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 设置类
 */
public class SettingActivity extends ViewPlusActivity {
	static final String TAG37 = SettingActivity.class.getSimpleName(); // 标签
	private RelativeLayout titleBar; // 标题栏
	private TextView titleView; // 标题
	private ImageView backButton; // 返回
	ToggleButton openToggle;// 个人足迹权限开关
	private ToggleButton contactToggle;// 联系人权限开关
	int userAuth;
	int newsAuth;
	int notifyAuth;
	int advAuth;
    private int contactAuth;
	private RelativeLayout notifyRow; // 新消息通知
	private RelativeLayout aboutRow; //关于
	private RelativeLayout updateRow;//更新
	private User currentUser; // 当前用户
	/**
	 * This Context reference is the activity itself and is used for API calls, the contacts thread
	 * and toasts.
	 */
	private Context context13 = this;
	private SettingHandler handler18 = new SettingHandler(this);
	private List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();// 联系人列表
	boolean userAuthOn = true;
	boolean contactAuthOn = true;
	/**
	 * 设置个人足迹权限
	 */
	private void setFootprintAuth(Boolean footprintOn) {
		// Only failure is reported to the UI, through handler code 1. Success is only logged.
		MovingApi.updateMineAuth2(context13, new MovingApi.ResultCallback2() {

			@Override
			public void onSuccess2(String result) {
				Log.i(TAG37, "message_tip:" + result);
			}

			@Override
			public void onFailure2(String result) {
				Message msg = new Message();
				msg.arg1 = 1;
				handler18.sendMessage(msg);
			}
		}, ScreenMovingCache.getInstance().getCurrUserId(),footprintOn);
	}
	
    
	/**
	 * 刷新Contacts列表
	 */
	final void refreshContacts(final Boolean isOpen) {
		// Contact loading runs on a background thread. The upload happens afterwards on the
		// handler (code 100), possibly after the activity has already finished.
		new Thread() {
			@Override
			public void run() {
			  // 联系人开关打开
			  if (isOpen) {
				 // Clearing or creating the list here has no lasting effect, because the reference
				 // is replaced by loadContacts on the next step.
				 if (contactList == null) {
					 contactList = new ArrayList<Map<String, String>>();
				 } else {
					 contactList.clear();
				 }
				 // 获取手机联系人和sim联系人
				 contactList = CommonUtil.loadContacts(context13);
				 // When SIM contacts exist, getContactList replaces the phone list entirely.
				 if (CommonUtil.hasSimContacts(context13)) {
					 contactList = CommonUtil.getContactList();
				 }
			  }
			 // 联系人开关关闭
			  else {
			 		 contactList = new ArrayList<Map<String, String>>();
					 // With contacts turned off, all stored ContactLiebiao rows are deleted and an
					 // empty list is uploaded.
					 DataSupport.deleteAll(ContactLiebiao.class);
			  }
				Message msg = new Message();
				msg.arg1 = 100;
				handler18.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 获取共享社交、新消息通知、广告推送的授权
	 */
	private void fetchNotifyAuth() {
		// The current user id is passed for both id parameters. Success triggers handler code 0,
		// which reloads the flags from Prefs. Failure is only logged.
		MovingApi.getUserAuthSet2(context13, new MovingApi.ResultCallback2() {

			@Override
			public void onSuccess2(String result) {
				Log.e(TAG37, "新消息通知权限获取成功");
				Message msg1 = new Message();
				msg1.arg1 = 0;
				handler18.sendMessage(msg1);
			}

			@Override
			public void onFailure2(String result) {
				Log.e(TAG37, "新消息通知权限获取失败");
			}
		}, ScreenMovingCache.getInstance().getCurrUserId(),
				ScreenMovingCache.getInstance().getCurrUserId());
	}

	
	@Override
	protected final void initView2() {
		super.initView2();
		super.setContentView(R.layout.activity_appsetting);
		currentUser = ScreenMovingCache.getInstance().getCurrUser();
		titleBar = (RelativeLayout) findViewById(R.id.activity_appsetting_top);
		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText(R.string.setting_tittle);
		backButton = (ImageView) findViewById(R.id.img_back);
		openToggle = (ToggleButton) findViewById(R.id.activity_appsetting_toggle_open);
		contactToggle = (ToggleButton) findViewById(R.id.appsetting_contact_open);
		notifyRow = (RelativeLayout) findViewById(R.id.activity_appsetting_notify);
		//跳转关于页面
		aboutRow = (RelativeLayout) findViewById(R.id.activity_appsetting_about);
		updateRow = (RelativeLayout) findViewById(R.id.activity_appsetting_update);

		// In Prefs, contactAuth 0 means on and any other value means off. The same convention is
		// used for userAuth in the handler.
		contactAuth = Prefs.getInt("contactAuth", 0);  
		contactAuthOn = contactAuth==0;

		//联系人开关背景
		if (contactAuthOn) {
			contactToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
		} else {
			contactToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
		}

		Log.d(TAG37, "setListener() start");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				// userAuth stores 0 for on and 1 for off. The server is updated only when the
				// toggle differs from the last fetched value, while contacts are refreshed every
				// time the screen is left.
				int auth = userAuthOn?0:1;
				if (userAuth != auth) {
					setFootprintAuth(userAuthOn);
				}
				refreshContacts( contactAuthOn);
				SettingActivity.this.finish();
			}
		});
		//个人足迹开关监听
		openToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// This flips userAuthOn regardless of isChecked, so the flag and the background stay
			// tied to the number of toggles rather than to the button's checked state.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 切换开关状态,更换背景
				if (userAuthOn) {
					openToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
					userAuthOn = false;
				} else {
					openToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
					userAuthOn = true;
				}
			}
		});
		
		//联系人开关: 打开权限设置
		contactToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The contact switch does not change state itself. It opens the system permission
			// settings, and onRestart reads the resulting permission when the user comes back.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
             Log.i(TAG37, "flag"+contactAuthOn);
         	 PermissionHelper p = new PermissionHelper(SettingActivity.this);
        	 p.openPermissionSettings();
			}
		});

		notifyRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,MsgNotificationActivity.class);
				intent.putExtra("newsAuth", newsAuth);
				intent.putExtra("notifyAuth", notifyAuth);
				intent.putExtra("advAuth", advAuth);
				// The notification screen is opened with request code 100. Its result arrives in
				// onActivityResult under result code 101.
				startActivityForResult(intent, 100);
			}
		});
		
		//关于界面
		aboutRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,VisionInfoActivity.class);
				startActivity(intent);
				
			}
		});
		
		//更新界面
		updateRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
			}
		});
		Log.d(TAG37, "setListener() end");
		fetchNotifyAuth();
	}
	
	/**
	 * SettingHandler
	 * 0 重新获取权限
	 * 1 个人足迹权限设置失败
	 */
	   final class SettingHandler extends Handler {
		   WeakReference<Activity> mActivity;
		   SettingHandler(Activity activity) {
			   mActivity = new WeakReference<Activity>(activity);
		   }
		   @Override
		   public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			   final Activity activity = mActivity.get();
			   if (activity != null) {
				   switch (msg.arg1) {
					     case 0 :
								// These values are read from Prefs after the auth fetch succeeds.
								// Missing keys default to 0, which means on.
								userAuth = Prefs.getInt("userAuth", 0);
								newsAuth = Prefs.getInt("newsAuth", 0);
								notifyAuth = Prefs.getInt("notifyAuth", 0);
								advAuth = Prefs.getInt("advAuth", 0);
								userAuthOn = userAuth==0;
								if (userAuthOn) {
									//开启、并设置背景
									openToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
								} else {
									//关闭、并设置背景
									openToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
								}
							break;
                        case 1 :
							Toast.makeText(context13, "设置个人足迹权限失败", Toast.LENGTH_SHORT).show();
							break;
					    case 100 :
							// Uploads whatever list the contacts thread produced, which is empty
							// when contacts are turned off.
							MovingApi.uploadUserContacts2(SettingActivity.this, contactList);
							break;

				   }

			   }
		   }
	   }
	   
		@Override
		 protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			  Log.i(TAG37, "onactivityresult"+resultCode);
			  // The switch is on resultCode, not requestCode. Code 101 comes from the notification
			  // screen.
			  switch (resultCode) {
			  case 101: 
				  // If the "isChange" extra is absent, it defaults to true, so the settings are
				  // fetched again.
				  if(data.getBooleanExtra("isChange",true)){
					  Log.i(TAG37, "onactivityresult-------"+resultCode);
					  fetchNotifyAuth();
				  }
				  break;
			  default:
				  break;
			  }
			  super.onActivityResult(requestCode, resultCode, data);
	}
	   
	   @Override
		   public void onBackPressed() {
		       // Same exit path as the back button: send a footprint change only if it differs,
		       // then refresh contacts.
		       int auth = userAuthOn?0:1;
			   if (userAuth != auth) {
				   setFootprintAuth(userAuthOn);
		   }
		    refreshContacts(contactAuthOn);
		   SettingActivity.this.finish();
	   }
	   
	   @Override
		protected void onRestart(){
		   Log.i(TAG37, "onRestart start");
		   super.onRestart();
		// Runs on return from the permission settings. Contact permission is the source of truth
		// here, and contactAuth is rewritten as 0 or 1 to match it.
		if (PinyinContactUtils.hasContacts(this)){
			contactToggle
					.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
			contactAuthOn = true;
			Prefs.putInt2("contactAuth", 0);
		}else {
			contactToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
			contactAuthOn = false;
			Prefs.putInt2("contactAuth", 1);
				}
	   }

}
