/*
 * Lets the current user change their nickname and save it to the server. initView2 builds the
 * screen, preloads a nickname from the intent, and wires the back, clear and confirm controls,
 * while NickNameWatcher undoes typing past twelve characters. Confirm validates the trimmed text
 * and calls MovingApi.setNickName. Its callbacks turn the outcome into message codes for
 * ActivityHandler, which refreshes user info, pushes the name to the messaging service or
 * reconnects, sets the result, posts an ActivityResult on MainThreadBus and finishes. The
 * listeners, handler and watcher share the fields user, pendingNickName, beforeText and the
 * selection indices.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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

import com.elvatro.framework.MsManager;
import com.elvatro.framework.http.HttpCallback;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

public class SettingNickNameActivity
  extends ViewPlusActivity
{
  static final String TAG = SettingNickNameActivity.class.getSimpleName();
  private ImageView backImage;
  Button confirmButton;
  Context context;
  private ImageView deleteImage;
  /**
   * Cursor range captured by the watcher in afterTextChanged and used there to delete the
   * overflowing character.
   */
  private int selectionEnd;
  private int selectionStart;
  EditText nickNameEdit;
  // Chinese characters, letters and digits, at most 11 of them
  public static boolean isValidNickName(String nickName)
  {
    // matches() must cover the whole string, so a space, punctuation or a twelfth character fails.
    // The empty string still passes the {0,11} count, which is why the confirm handler checks the
    // length separately.
    return nickName.matches("[一-龥a-zA-Z0-9]{0,11}$");
  }


  /**
   * The text as handed to beforeTextChanged, read in afterTextChanged to tell whether the edit
   * started from a field already holding 12 or more characters.
   */
  private CharSequence beforeText;
  private final int maxLength = 12;
  /**
   * Trimmed name sent to the server; case 114 writes this value into the user object and the
   * database.
   */
  String pendingNickName;
  /**
   * Callbacks call handleMessage on this handler directly instead of sending the message, so each
   * code is processed at once, inside the calling callback.
   */
  final ActivityHandler handler = new ActivityHandler(this);
  private TextView titleText;
  /**
   * Object returned by ScreenMovingCache.getCurrUser(); the handler cases write the new nickname
   * into it and read it back for the sync map.
   */
  private User user;

  @Override
  protected final void initView2()
  {
    super.initView2();
    super.setContentView(R.layout.activity_set_username);
    this.context = this;
    // The user must be loaded here, before any handler case runs, because those cases dereference
    // it.
    this.user = ScreenMovingCache.getInstance().getCurrUser();
    Log.d(TAG, "initView() start");

    this.backImage = ((ImageView) findViewById(R.id.img_back));
    this.titleText = ((TextView) findViewById(R.id.text_title));
    this.titleText.setText(getString(R.string.change_mnickname));
    this.confirmButton = ((Button) findViewById(R.id.btn_right));
    this.confirmButton.setText(getString(R.string.operation_done));

    this.nickNameEdit = ((EditText) findViewById(R.id.edit_nickname));
    this.nickNameEdit.addTextChangedListener(new NickNameWatcher());
    String str = getIntent().getStringExtra("nickname");
    if (str != null) {
        // The preloaded name is cut to 11 characters, the validator's limit, so a 15-character
        // name shows its first 11 and can be confirmed unchanged.
        if (str.length() > 11) {
            str = str.substring(0, 11);
        }
        nickNameEdit.setText(str);
        Log.d(TAG, "initView() end");
    }
    this.deleteImage = ((ImageView) findViewById(R.id.activity_setnickname_delete));
    // The clear icon is shown only when the preload left some text in the field.
    if (!TextUtils.isEmpty(this.nickNameEdit.getText().toString())) {
        this.deleteImage.setVisibility(View.VISIBLE);
    } else {
        this.deleteImage.setVisibility(View.GONE);
    }
    Log.d(TAG, "setListener() start");
    this.backImage.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
          SettingNickNameActivity.this.finish();
        }
    });
    deleteImage.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
          // Clearing the field also runs NickNameWatcher with the old text as beforeText.
          nickNameEdit.setText("");
            SettingNickNameActivity.this.confirmButton.setClickable(true);
        }
    });
      confirmButton.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
          // Validation runs on trimmed text, so outer spaces are dropped rather than rejected: "
          // Tom " is accepted and sent as "Tom".
          if (isValidNickName(SettingNickNameActivity.this.nickNameEdit.getText().toString().trim()))
          {
            String str = SettingNickNameActivity.this.nickNameEdit.getText().toString().trim();
            // An empty or all-space entry passes the regex, so it is caught here and only a tip is
            // shown.
            if (str.length() <= 0)

            {
              Toast.makeText(SettingNickNameActivity.this, SettingNickNameActivity.this.getString(R.string.m_empty_nick_tip), Toast.LENGTH_SHORT).show();
            } else {
              SettingNickNameActivity.this.pendingNickName = str;
              // The request carries the current user id and the trimmed name. Success reports code
              // 57 with the name in obj, and failure reports 58 with the server's text in obj.
              MovingApi.setNickName(SettingNickNameActivity.this.context, new MovingApi.ResultCallback2()
              {
                  @Override
                  public final void onSuccess2(String result)
                {
                  Message localMessage = new Message();
                  localMessage.arg1 = 57;
                  localMessage.obj = str;
                    SettingNickNameActivity.this.handler.handleMessage(localMessage);
                }

                  @Override
                  public final void onFailure2(String result)
                {
                  Message localMessage = new Message();
                  localMessage.arg1 = 58;
                  localMessage.obj = result;
                    SettingNickNameActivity.this.handler.handleMessage(localMessage);
                }
              }
                      , ScreenMovingCache.getInstance().getCurrUserId(), str);

            }
          } else {
                Toast.makeText(SettingNickNameActivity.this.context, SettingNickNameActivity.this.getString(R.string.m_nickname_tip), Toast.LENGTH_LONG).show();
          }
        }
    });
    Log.d(TAG, "setListener() end");
  }

  /**
   * Turns message codes from the API callbacks into UI and sync steps, keyed on arg1 rather than
   * what.
   */
  final class ActivityHandler extends Handler
  {
    WeakReference<Activity> activityRef;

    ActivityHandler(Activity activity)
    {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // Once the activity has been collected, every code is ignored.
      if (this.activityRef.get() != null)
      {
        switch (msg.arg1)
        {
          // store the new nickname locally, then notify and close
          case 114:
            // Updates the in-memory user, then every stored User row whose uid equals the current
            // user id, before running the same sync and close steps as case 59.
            SettingNickNameActivity.this.user.setNickName(SettingNickNameActivity.this.pendingNickName);
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("nickName", SettingNickNameActivity.this.pendingNickName);
            DataSupport.updateAll(User.class, localContentValues, "uid = ?", ScreenMovingCache.getInstance().getCurrUserId());
            {
              MsManager localms = MsConnectManager.getMsManager();
              HashMap localHashMap = new HashMap();
              localHashMap.put("nickName", SettingNickNameActivity.this.user.getNickName());
              // With an MsManager, the nickname map is pushed to it. Otherwise, if XMPP is
              // disconnected but allowed to connect, a connection is started via startMC2, else
              // reconnect() is called; in these two branches the name itself is not sent.
              if (localms != null)
              {
                localms.updateUserInfo("APP", ScreenMovingCache.getInstance().getCurrUserId(), localHashMap, new HttpCallback()
                {
                    @Override
                    public final void onError(Exception e)
                  {
                    e.printStackTrace();
                  }

                    @Override
                    public final void onSuccess(String result)
                  {
                        Log.d(TAG, "result = " + result);
                  }
                }
                );
              }
              else if (!XmppManager.getInstance().isConnected() && XmppManager.getInstance().canConnect())
              {
                MsConnectManager.getInstance().startMC2();
              }
              else
              {
                XmppManager.getInstance().reconnect();
              }
            }

            // Result code 106 and the bus event are both issued before finish(), so they are in
            // place when the screen closes.
            SettingNickNameActivity.this.setResult(106);
            SettingNickNameActivity.this.confirmButton.setClickable(true);
                    MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeNicknameSet, AppConstants.requestCodeNicknameSetResult, null));
            SettingNickNameActivity.this.finish();
            break;
          // nickname accepted by the server, refresh the user info
          case 57:
            // Takes the name from obj, the trimmed string the success callback captured, which
            // matches pendingNickName.
            SettingNickNameActivity.this.user.setNickName((String)msg.obj);
                // Both id arguments are the current user id. Only success moves on to code 59; on
                // failure the server text is shown and the screen stays open.
                MovingApi.getUserInfo2(SettingNickNameActivity.this, new MovingApi.ResultCallback2()
            {
                @Override
                public final void onSuccess2(String result)
              {
                Message localMessage = new Message();
                localMessage.arg1 = 59;
                  SettingNickNameActivity.this.handler.handleMessage(localMessage);
              }

                @Override
                public final void onFailure2(String result)
              {
                Toast.makeText(SettingNickNameActivity.this.context, result, Toast.LENGTH_SHORT).show();
              }

            }
            , ScreenMovingCache.getInstance().getCurrUserId(), ScreenMovingCache.getInstance().getCurrUserId());
            break;
          // nickname change failed
          case 58:
            // A generic failure toast appears only when the server returned some text; the button
            // is made clickable again either way so the user can retry.
            if (!TextUtils.isEmpty((String)msg.obj)) {
                Toast.makeText(SettingNickNameActivity.this.context, R.string.change_mnickname_failure, Toast.LENGTH_SHORT).show();
            }
            SettingNickNameActivity.this.confirmButton.setClickable(true);
            break;
          // user info refreshed, notify and close
          case 59:
            // After the vCard update, the steps are the same as in case 114: sync the nickname,
            // set result 106, post the bus event and close.
            CommonUtil.updateVCard();
            {
              MsManager localms = MsConnectManager.getMsManager();
              HashMap localHashMap = new HashMap();
              localHashMap.put("nickName", SettingNickNameActivity.this.user.getNickName());
              if (localms != null)
              {
                localms.updateUserInfo("APP", ScreenMovingCache.getInstance().getCurrUserId(), localHashMap, new HttpCallback()
                {
                    @Override
                    public final void onError(Exception e)
                  {
                    e.printStackTrace();
                  }

                    @Override
                    public final void onSuccess(String result)
                  {
                        Log.d(TAG, "result = " + result);
                  }
                }
                );
              }
              else if (!XmppManager.getInstance().isConnected() && XmppManager.getInstance().canConnect())
              {
                MsConnectManager.getInstance().startMC2();
              }
              else
              {
                XmppManager.getInstance().reconnect();
              }
            }



            SettingNickNameActivity.this.setResult(106);
            SettingNickNameActivity.this.confirmButton.setClickable(true);
                    MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeNicknameSet, AppConstants.requestCodeNicknameSetResult, null));
            SettingNickNameActivity.this.finish();
            break;
        }
        Log.d(TAG, "_onMessage() end");
      }
    }
  }
  public final class NickNameWatcher
    implements TextWatcher
  {
    /**
     * One toast is kept and reshown, so repeated overflow attempts reuse it instead of creating
     * new ones.
     */
    private Toast toast;

    public NickNameWatcher()
    {
    }

    // removes the last typed character once the text already had 12 characters
    @Override
    public final void afterTextChanged(Editable s)
    {
        SettingNickNameActivity.this.selectionStart = SettingNickNameActivity.this.nickNameEdit.getSelectionStart();
        SettingNickNameActivity.this.selectionEnd = SettingNickNameActivity.this.nickNameEdit.getSelectionEnd();

        // If a character is typed at cursor 5 into a 12-character field, selectionStart is 6, so
        // delete(5, 6) removes just that character.
        if (SettingNickNameActivity.this.beforeText.length() >= 12)
      {
        if (this.toast == null) {
            this.toast = Toast.makeText(SettingNickNameActivity.this.context, SettingNickNameActivity.this.context.getResources().getText(R.string.setting_nickname).toString(), Toast.LENGTH_SHORT);
        } else {
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.toast.show();
        s.delete(SettingNickNameActivity.this.selectionStart - 1, SettingNickNameActivity.this.selectionEnd);
        int i = SettingNickNameActivity.this.selectionStart;
        // Reapplying the text and restoring the saved cursor index keeps the caret where it stood
        // after the typed character.
        nickNameEdit.setText(s);
        nickNameEdit.setSelection(i);
      }    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        SettingNickNameActivity.this.beforeText = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  }
}
