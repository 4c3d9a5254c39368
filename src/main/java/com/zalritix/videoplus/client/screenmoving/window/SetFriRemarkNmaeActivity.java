package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.User;

import java.lang.ref.WeakReference;

/**
 * 设置好友备注名称类
 */
public class SetFriRemarkNmaeActivity extends ViewPlusActivity{
	 private static final String TAG36 = SetFriRemarkNmaeActivity.class.getSimpleName();
	 private ImageView backButton; // 返回
	 private TextView titleView; // 标题
	 private Button doneButton; // 保存
	 EditText nicknameInput; // NickName输入文本框
	 ImageView clearButton;
	 Context context12;
	 private User currentUser; // 当前用户
	 private CharSequence lastText; // 记录文本中上次输入的文本
	 private int selectionStart; // 光标起始
	 private int selectionEnd; // 光标结束
     private Toast toast; // 提示文本
     Friend friend;  // 要设置备注的好友
     final RemarkHandler handler17 = new RemarkHandler(this);
	 /**
	  * Upper bound used by NicknameWatcher. Once the text before an edit already has 12 or more
	  * characters, the newly typed character is removed.
	  */
	 private final int maxNickLength = 12;
	 
	  public final class NicknameWatcher implements TextWatcher {
		  @Override
          public void afterTextChanged(Editable s) {
              selectionStart = nicknameInput.getSelectionStart();
              selectionEnd = nicknameInput.getSelectionEnd();
              // lastText is captured in beforeTextChanged, so this checks the length before the
              // edit, not after it.
              if (lastText.length() >= maxNickLength ) {
                  if (toast == null) {
                      toast = Toast.makeText(context12, context12
                              .getResources().getText(R.string.setting_nickname)
                              .toString(), Toast.LENGTH_SHORT);
                  } else {
                      toast.setDuration(Toast.LENGTH_SHORT);
                  }
                  toast.show();
                  // Deletes from one position before the cursor up to the selection end, which
                  // removes the character just typed. If the cursor is at 0, the start index
                  // becomes -1.
                  s.delete(selectionStart - 1, selectionEnd);
                  int selection = selectionStart;
                  // setText fires both text watchers again and resets the cursor. The saved
                  // position is restored on the next line so the cursor stays where the user was
                  // typing.
                  nicknameInput.setText(s);
                  nicknameInput.setSelection(selection);
              }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              lastText = s;
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) { }
	    }
	  
	  /**
	   * 校验 nickname 有效性
	   */
	  public static boolean isValidNickname(String nickname) {
	       boolean flag = false;
	       // 只允许 中文,字母和数字,长度 0-11
	       if (nickname.matches("[\u4e00-\u9fa5a-zA-Z0-9]{0,11}$")) {
	           flag = true;
	       }
	       return flag;
	   }

	@Override
	protected final void initView2() {
		super.initView2();
		super.setContentView(R.layout.activity_set_username);
		 this.context12 = this;
		 // The starting intent must carry a Serializable Friend under the key "friend". This is
		 // read only here, so an intent delivered later through onNewIntent does not change it.
		 this.friend= (Friend)this.getIntent().getExtras().getSerializable("friend");
		 this.currentUser = ScreenMovingCache.getInstance().getCurrUser();
		 Log.d(TAG36, "initView() start");
		    // 初始化view
		    backButton = (ImageView) findViewById(R.id.img_back);
			titleView = (TextView) findViewById(R.id.text_title);
			titleView.setText(getString(R.string.change_remarkname));
			doneButton = (Button) findViewById(R.id.btn_right);
			doneButton.setText(getString(R.string.operation_done));
			nicknameInput = (EditText) findViewById(R.id.edit_nickname);
			// This watcher enforces the length limit. A second watcher added below toggles the
			// clear button, and both run on every edit.
			nicknameInput.addTextChangedListener(new NicknameWatcher());
			clearButton = (ImageView) findViewById(R.id.activity_setnickname_delete);
		Log.d(TAG36, "initView() end");
		
		Log.d(TAG36, "setListener() start");
		// 设置监听事件
		backButton.setOnClickListener(new View.OnClickListener() {

   			@Override
			public void onClick(View v) {
				SetFriRemarkNmaeActivity.this.finish();
			}
   		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
   			@Override
			public void onClick(View v) { 
   			nicknameInput.setText("");
			}
   		});
		
		nicknameInput.addTextChangedListener(new TextWatcher() {
   			@Override
   			public void onTextChanged(CharSequence s, int start, int before,
   					int count) {
   			}
   			@Override
   			public void beforeTextChanged(CharSequence s, int start, int count,
   					int after) {
   			}
   			@Override
   			public void afterTextChanged(Editable s) {
   				String name = nicknameInput.getText().toString();
   				// The clear button is shown only while the field has text, including text that is
   				// only spaces.
   				if (!TextUtils.isEmpty(name)) {
   					clearButton.setVisibility(View.VISIBLE);
   				} else {
   					clearButton.setVisibility(View.GONE);
   				}
   			}
   		});
		
		//保存设置
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation uses the trimmed text, and the same trimmed value is what gets sent,
				// so leading and trailing spaces never reach the server.
				if (isValidNickname(nicknameInput.getText().toString().trim())) {

					// 若输入的NickName合法
					final String remarkName = nicknameInput.getText().toString().trim();
		   			// 上传到服务器
				MovingApi.remarkFriend2(context12,new MovingApi.ResultCallback2(){

					@Override
					public void onSuccess2(String result) {
						Message msg = new Message();
	                    // 74 and 75 are the success and failure codes matched in RemarkHandler.
	                    // The callback may arrive off the UI thread, so results go through the
	                    // handler.
	                    msg.arg1 = 74;
	                    handler17.sendMessage(msg);
					}

					@Override
					public void onFailure2(String errorMsg) {
						Message msg = new Message();
	                    msg.arg1 = 75;
	                    handler17.sendMessage(msg);
					}
					
				}, ScreenMovingCache.getInstance().getCurrUserId(), String.valueOf(friend.getFriend_uid()),remarkName);
				}

				else {

					Toast.makeText(context12,
						getString(R.string.m_nickname_tip), Toast.LENGTH_SHORT).show();
				}
			}
		});

		
		Log.d(TAG36, "setListener() end");
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns the newest one.
		SetFriRemarkNmaeActivity.this.setIntent(intent);
	}
	
	/**
 	 * opertation_code = 74, 备注名称修改成功;
 	 * opertation_code = 75, 备注名称修改失败;
 	 *
 	 */
 	final class RemarkHandler extends Handler {
 	/**
 	 * Holds the activity weakly so queued messages do not keep a finished activity alive. Messages
 	 * are dropped once it has been collected.
 	 */
 	WeakReference<Activity> mActivity;
 	RemarkHandler(Activity activity) {
 		mActivity = new WeakReference<Activity>(activity);
 	    }
 	@Override
 	public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			final Activity activity = mActivity.get();
 			if (activity != null) {
 				switch (msg.arg1) {

 					case 74:
	 					Toast.makeText(context12, "操作成功", Toast.LENGTH_SHORT).show();
		  				Intent Callintent = new Intent();
		  				Bundle mBundle = new Bundle();
		  				// The remark is read again from the input field when success arrives, not
		  				// taken from the value that was sent. If the text was edited in between,
		  				// the local copy can differ from what the server stored.
		  				friend.setNickName(nicknameInput.getText().toString().trim());
		  				mBundle.putSerializable("friend", friend);
		  				Callintent.putExtras(mBundle);
		  				// The updated Friend is returned under "friend" with result code
		  				// requestCodeRemarkSet. The caller is expected to match on that code.
		  				SetFriRemarkNmaeActivity.this.setResult(AppConstants.requestCodeRemarkSet, Callintent);
		  				SetFriRemarkNmaeActivity.this.finish();
	 					break;
 					case 75:
	 					Toast.makeText(context12, "操作失败", Toast.LENGTH_SHORT).show();
	 					break;
 				}
 			}
 	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 读取文本
		if(friend!= null){
			 // Prefilled text is cut to 11 characters to match the 11-character limit in
			 // isValidNickname. For example, a 15-character name shows only its first 11
			 // characters.
			 if(friend.getNickName().length()>11){
				String nickName= friend.getNickName().substring(0, 11);
				nicknameInput.setText(nickName);
			 }else{
				 nicknameInput.setText(friend.getNickName());
			 }
		}
	}

}
