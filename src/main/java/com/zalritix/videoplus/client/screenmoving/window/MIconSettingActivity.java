/*
 * Lets the user view and replace their avatar, then spreads the new one to the server and the rest
 * of the app. initView2 reads the launching intent. From the profile screen it loads the current
 * avatar URL through ImageLoader. When the intent carries activityName2, it shows the picked
 * bitmap and keeps its path for upload. Tapping the avatar hands off to ChoicePictureActivity and
 * closes this screen, while the finish button uploads the picture. handler8 then drives a chain of
 * calls keyed on Message.arg1; its two closing cases push the face image to the messaging service,
 * post an ActivityResult on MainThreadBus and finish.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatro.framework.MsManager;
import com.elvatro.framework.http.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

/**
 * 设置头像 成功之后更新 个人信息 更新通知
 */

public class MIconSettingActivity extends ViewPlusActivity {
    static final String TAG = MIconSettingActivity.class.getSimpleName();
    /**
     * The activity itself, kept in a field so the anonymous listeners and callbacks below can use
     * it as their Context.
     */
    public Context activityContext;
    ImageView headIconView;
    String nickName;
    /**
     * Name of the launching screen, read from the intent extra of the same name. The value
     * MineInfoActivity turns on the profile branch and the missing-picture toast.
     */
    String activityName;
    /**
     * Local picture path to upload, set only when the intent carries activityName2. While it is
     * empty, the finish button has nothing to upload.
     */
    String headIconUrl;
    /**
     * URL returned by the upload in case 0, kept so that case 4 can write it back to the cached
     * user and the local database.
     */
    private String faceImageUrl;
    private ImageView backView;
    private TextView nameView;
    private TextView titleView;
    private Button rightButton;
    private Button bottomButton;
    /**
     * Raw image bytes of the picked picture, decoded once in initView2 for display only.
     */
    private byte[] bitmapBytes;
    private User user;
    /**
     * Non-null only when the intent carries this extra; it selects the picked-bitmap branch
     * instead of loading the avatar from a URL.
     */
    private String activityName2;
    /**
     * Current avatar URL passed by MineInfoActivity; it is used only as the URL to display.
     */
    private String mineHeadIconUrl;

    /**
     * Listeners are wired before the extras are read. They read nickName, activityName and
     * headIconUrl only when clicked, so they see the values assigned further down.
     */
    @Override
    protected void initView2() {
        super.setContentView(R.layout.activity_miconsetting);
        activityContext = this;
        user = ScreenMovingCache.getInstance().getCurrUser();
        headIconView = (ImageView) findViewById(R.id.miconsetting_imag_headIcon);
        backView = (ImageView) findViewById(R.id.img_back);
        nameView = (TextView) findViewById(R.id.miconsetting_name);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getString(R.string.icon_set_tittle));
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setText(getString(R.string.skip_btn));
        bottomButton = (Button) findViewById(R.id.layout_personal_bottom_cancle);
        bottomButton.setText(getString(R.string.finish_btn));

        headIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 跳转到选择照片
                // Forwards nickName and activityName to the chooser, then finish closes this
                // screen so the chooser takes its place instead of stacking above it.
                Intent intent = new Intent(activityContext, ChoicePictureActivity.class);
                intent.putExtra("nickName", nickName);
                intent.putExtra("activityName", activityName);
                startActivity(intent);
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no picked picture, only a profile caller gets feedback (arg1 2, a failure
                // toast); for any other caller the tap does nothing.
                if (TextUtils.isEmpty(headIconUrl)) {
                    if (activityName.equals("MineInfoActivity")) {
                        Message msg = new Message();
                        msg.arg1 = 2;
                        handler8.sendMessage(msg);
                    }
                } else {
                    // The upload runs asynchronously, and both outcomes are posted to handler8
                    // instead of touching views here. On success the server URL travels in obj.
                    MovingApi.upLoadFaceIMG2(activityContext,new ResultCallback2() {
                        
                        @Override
                        public void onSuccess2(String obj) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.obj = obj;
                            handler8.sendMessage(msg);
                            
                        }
                        
                        @Override
                        public void onFailure2(String msg) {
                            Message msg1 = new Message();
                            msg1.arg1 = 1;
                            handler8.sendMessage(msg1);
                        }
                    },ScreenMovingCache.getInstance().getCurrUserId(), headIconUrl);                    
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user = ScreenMovingCache.getInstance().getCurrUser();
        Intent intent = getIntent();
        activityName = intent.getStringExtra("activityName"); // 哪个活动传来的
        // Stays empty unless the caller is MineInfoActivity.
        String iconUrl = "";
        if (activityName.equals("MineInfoActivity")) {
            nickName = intent.getStringExtra("nickName");
            mineHeadIconUrl = intent.getStringExtra("headIconUrl");
            iconUrl = mineHeadIconUrl;
        }
        activityName2 = intent.getStringExtra("activityName2");
        // Picked-picture branch: the intent supplies the raw bitmap bytes for display and
        // headIconUrl for the later upload.
        if (activityName2 != null) {
            nickName = intent.getStringExtra("nickName");
            bitmapBytes = intent.getByteArrayExtra("bitmap");
            headIconUrl = intent.getStringExtra("headIconUrl");
            Log.d("sunbw", "uploadFile==>"+ headIconUrl);

            // A missing or undecodable byte array leaves the view showing whatever the layout set.
            if (bitmapBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length);
                if (bitmap != null) {
                    Bitmap newbitmap = BitmapUtils.toRoundBitmap(bitmap);
                    headIconView.setImageBitmap(newbitmap);
                }
            }
        } 
        else {// 由个人信息请求图片地址
            // The round default head is shown while loading and on failure, and is substituted if
            // the loaded bitmap is null. Cancellation leaves the view as it is.
            ImageLoader.getInstance().displayImage(iconUrl,headIconView, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    headIconView.setDrawingCacheEnabled(true);
                    Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                    Bitmap roundBit = BitmapUtils.toRoundBitmap(bit);
                    headIconView.setImageBitmap(roundBit);
                    headIconView.setDrawingCacheEnabled(false);
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    headIconView.setDrawingCacheEnabled(true);
                    Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                    Bitmap roundBit = BitmapUtils.toRoundBitmap(bit);
                    headIconView.setImageBitmap(roundBit);
                    headIconView.setDrawingCacheEnabled(false);
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    headIconView.setDrawingCacheEnabled(true);
                    if (loadedImage==null){
                        loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                    }
                    Bitmap roundBit = BitmapUtils.toRoundBitmap(loadedImage);
                    headIconView.setImageBitmap(roundBit);
                    headIconView.setDrawingCacheEnabled(false);                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
            
        }
        nameView.setText(nickName);
    }

    /**
     * Built with this activity; every asynchronous result of the avatar flow arrives here as a
     * Message.
     */
    final MessageHandler handler8=new MessageHandler((Activity) this);
    final class MessageHandler extends Handler {
        /**
         * The weak reference lets handleMessage drop messages that arrive after the activity has
         * been collected.
         */
        WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Activity activity = activityRef.get();
            if (activity == null)
                return;

            // arg1 codes: 0 upload succeeded, 1 upload failed, 2 no picture picked, 3 server fully
            // updated, 4 a later server step failed.
            switch (msg.arg1) {
            case 0: {
                // Stores the new URL and sets it on the cached user before telling the server. Any
                // failure in the chain lands in case 4; full success lands in case 3.
                faceImageUrl = (String) msg.obj;
                user.setFaceImg((String) msg.obj);
                MovingApi.setFaceImgUrl2(activityContext,new ResultCallback2() {
                    
                    @Override
                    public void onSuccess2(String msg) {
                        // Fetches the current user's own info, with the id passed as both
                        // arguments; its result decides between case 3 and case 4.
                        MovingApi.getUserInfo2(activityContext,new ResultCallback2() {
                            
                            @Override
                            public void onSuccess2(String obj) {
                                Message msg3 = new Message();
                                msg3.arg1 = 3;
                                handler8.sendMessage(msg3);
                            }
                            
                            @Override
                            public void onFailure2(String msg2) {
                                Message msg2_1=new Message();
                                msg2_1.arg1=4;
                                handler8.sendMessage(msg2_1);
                            }
                        }, ScreenMovingCache.getInstance().getCurrUserId(),ScreenMovingCache.getInstance().getCurrUserId());
                    }

                    @Override
                    public void onFailure2(String msg) {
                        Message msg2 = new Message();
                        msg2.arg1 = 4;
                        handler8.sendMessage(msg2);                        
                    }
                },ScreenMovingCache.getInstance().getCurrUserId(), (String) msg.obj);

                break;
            }
            case 1: {
                Toast.makeText(activityContext, getString(R.string.icon_update_failure), Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Toast.makeText(activityContext, getString(R.string.icon_set_failure), Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                // Pushes the new face image to the messaging service only if a manager exists.
                // Otherwise it starts a reconnect or connect, and the update is not sent on this
                // pass.
                MsManager msManager = MsConnectManager.getMsManager();
                HashMap<String, String> xmlParamsInfo = new HashMap<String, String>();
                xmlParamsInfo.put("faceImage", user.getFaceImg());
                if (null != msManager) {
                    msManager.updateUserInfo("APP",
                            ScreenMovingCache.getInstance().getCurrUserId(),
                            xmlParamsInfo, new HttpCallback() {
                                @Override
                                public void onSuccess(final String response) {
                                    Log.d(TAG, "result = " + response);
                                }

                                @Override
                                public void onError(final Exception error) {
                                    error.printStackTrace();
                                }
                            });
                } else {
                    // Reconnects only when no connection attempt is running and one is allowed; in
                    // every other state connect() is called directly.
                    if(!XmppManager.getInstance().isConnecting() && XmppManager.getInstance().canConnect()){
                        MsConnectManager.getInstance().reconnect();
                    }else{
                        XmppManager.getInstance().connect();
                    } 
                }
                
                // Tells bus listeners about the avatar change and closes the screen, whether or
                // not the update above was sent.
                MainThreadBus.getInstance().post(new ActivityResult(AppConstants.requestCodeNicknameSetResult, AppConstants.requestCodeAvatarChangeResult, null));
                finish();
                break;
            }
            case 4: {
                // Reached when setting the URL or refreshing user info failed. It writes the
                // uploaded URL into the cached user and into the local User row for the current
                // uid, then does the same sync and close as case 3.
                user.setFaceImg(faceImageUrl);
                ContentValues values = new ContentValues();
                values.put("faceImg", faceImageUrl);
                DataSupport.updateAll(User.class, values, "uid = ?", ScreenMovingCache.getInstance().getCurrUserId());
                MsManager msManager = MsConnectManager.getMsManager();
                HashMap<String, String> xmlParamsInfo = new HashMap<String, String>();
                xmlParamsInfo.put("faceImage", user.getFaceImg());
                if (null != msManager) {
                    msManager.updateUserInfo("APP",
                            ScreenMovingCache.getInstance().getCurrUserId(),
                            xmlParamsInfo, new HttpCallback() {
                                @Override
                                public void onSuccess(final String response) {
                                    Log.d(TAG, "result = " + response);
                                }

                                @Override
                                public void onError(final Exception error) {
                                    error.printStackTrace();
                                }
                            });
                } else {
                    if(!XmppManager.getInstance().isConnecting() && XmppManager.getInstance().canConnect()){
                        MsConnectManager.getInstance().reconnect();
                    }else{
                        XmppManager.getInstance().connect();
                    } 
                }
                
                MainThreadBus.getInstance().post(new ActivityResult(AppConstants.requestCodeNicknameSetResult, AppConstants.requestCodeAvatarChangeResult, null));
                finish();
                break;
            }            
            default:
                break;
            }
        }
    }
}
