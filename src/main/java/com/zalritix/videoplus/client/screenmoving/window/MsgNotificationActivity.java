/*
 * Lets the user switch three notification settings (news express, program reminders, ads), each
 * held as an int where 0 shows the open toggle. Starting values come from intent extras,
 * defaulting to 0, and are copied into the selected fields that the toggles flip. The back button,
 * the back key and onBackPressed run the same exit: if any selected value differs from its
 * starting value, updateAuthorType sends all three through MovingApi.updateUserAuthSet2 for the
 * current user id. Each exit then sets result 101 with an isChange extra and finishes.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;

/**
 * 消息提醒-设置界面
 */
public class MsgNotificationActivity extends ViewPlusActivity {

	private static final String logTag = MsgNotificationActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout topLayout;
    
	private User currentUser = null;
	ToggleButton proExpressToggle, programToggle, headToggle;
	/**
	 * Values as received; the selected fields hold the current choices, and any difference between
	 * the two triggers the update on exit.
	 */
	int newsAuth, notifyAuth, advAuth;
	int selectedNewsAuth, selectedNotifyAuth, selectedAdvAuth;
	   /**
	    * Refers to the activity itself and is passed to MovingApi as the context.
	    */
	   private Context context11 = this;
	   /**
     * 调用更新接口，设置认证类型
     */
    final void updateAuthorType(int newsAuth, int notifyAuth, int advAuth) {
        // The callbacks only log, so the activity finishes without waiting for the result.
        Log.d(logTag, "updateAuthorType start()");
        MovingApi.updateUserAuthSet2(context11, new MovingApi.ResultCallback2() {
            
            @Override
            public void onSuccess2(String result) {
                Log.d(logTag, "updateUserAuthSet Success()");
            }

            @Override
            public void onFailure2(String error) {
                Log.d(logTag, "updateUserAuthSet failure()");
            }
        }, ScreenMovingCache.getInstance().getCurrUserId(), newsAuth, notifyAuth, advAuth);
        Log.d(logTag, "updateAuthorType end()");
    }

	@Override
	protected final void initView2() {
	     super.setContentView(R.layout.activity_setting_notify);
        
        this.currentUser = ScreenMovingCache.getInstance().getCurrUser();

        this.topLayout = (RelativeLayout)this.findViewById(R.id.activity_appsetting_notify_top);

        this.titleView = (TextView)this.findViewById(R.id.text_title);
        this.titleView.setText(this.getString(R.string.msgnotify_tittle));
        this.backButton = (ImageView)this.findViewById(R.id.img_back);
		proExpressToggle = (ToggleButton) findViewById(R.id.appsetting_notify_toggle_proexpress);
		programToggle = (ToggleButton) findViewById(R.id.activity_appsetting_notify_program);
		headToggle = (ToggleButton) findViewById(R.id.activity_appsetting_notify_head);
		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    boolean isChange = false;
		        // isChange is true only when an update was sent, so the caller learns whether
		        // anything changed.
		        if(selectedNewsAuth != newsAuth || selectedNotifyAuth != notifyAuth || selectedAdvAuth != advAuth) {
		            updateAuthorType(selectedNewsAuth, selectedNotifyAuth, selectedAdvAuth);
		            isChange = true;
		        }
		        Intent intent = getIntent();
                intent.putExtra("isChange", isChange);
                // The activity's own intent is reused as the result data, so its incoming extras
                // go back along with isChange.
                setResult(101, intent);
                finish();
			}
		});
		// 新闻速递
		proExpressToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1 becomes 0 and shows the open drawable; any other value becomes 1 and shows the
				// close drawable. Example: an extra of 2 turns into 1 on the first tap.
				if(selectedNewsAuth == 1 ){
					selectedNewsAuth = 0;
					proExpressToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
				}else{
					selectedNewsAuth = 1;
					proExpressToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
				}
			}
		});
		// 节目提醒
		programToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectedNotifyAuth == 1){
					selectedNotifyAuth = 0;
					programToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
				}else{
					selectedNotifyAuth = 1;
					programToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
				}
			}
		});
		// 广告
		headToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectedAdvAuth == 1){
					selectedAdvAuth = 0;
					headToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
				}else{
					selectedAdvAuth = 1;
					headToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
				}
			}
		});
		 Log.d(logTag, "initData() start");
		 Intent intent1 = this.getIntent();
			// Missing extras default to 0, which shows as open.
			this.newsAuth = intent1.getIntExtra("newsAuth", 0);//要有默认值
			this.notifyAuth = intent1.getIntExtra("notifyAuth", 0);
			this.advAuth = intent1.getIntExtra("advAuth", 0);
			
			// Because the selected values start equal to the received ones, leaving without taps
			// sends nothing and reports isChange false.
			selectedNewsAuth = newsAuth;
			selectedNotifyAuth = notifyAuth;
			selectedAdvAuth = advAuth;
			
			// 0 shows open; any other value shows close, matching the toggle handlers.
			if (newsAuth == 0) {
				proExpressToggle
						.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
			} else {
				proExpressToggle
						.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
			}
			if (notifyAuth == 0) {
				programToggle
				.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
			} else {
				programToggle
				.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
			}
            if (advAuth == 0) {
                headToggle
                .setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
            } else {
                headToggle
				.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
            }
			 Log.d(logTag, "initData() end");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // On back key down this runs the same compare, update and finish path as the back button.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                boolean isChange = false;
                if(selectedNewsAuth != newsAuth || selectedNotifyAuth != notifyAuth || selectedAdvAuth != advAuth) {
                    updateAuthorType(selectedNewsAuth, selectedNotifyAuth, selectedAdvAuth);
                    isChange = true;
                }
                Intent intent = getIntent();
                intent.putExtra("isChange", isChange);
                setResult(101, intent);
                finish();
                break;
            }
        }
        // Both down and up events of the back key are consumed, so they never reach
        // super.dispatchKeyEvent or its default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

	 @Override
		public void onBackPressed() {
		 // Same exit logic for back requests that do not arrive through dispatchKeyEvent.
		 boolean isChange = false;
	        if(selectedNewsAuth != newsAuth || selectedNotifyAuth != notifyAuth || selectedAdvAuth != advAuth) {
	            updateAuthorType(selectedNewsAuth, selectedNotifyAuth, selectedAdvAuth);
	            isChange = true;
	        }
	        Intent intent = getIntent();
            intent.putExtra("isChange", isChange);
            setResult(101, intent);
            finish();
		}
}
