/*
 * Crops a picked picture into a square avatar, saves it at 150 by 150 pixels and makes it the
 * user's face image. initView2 shows the file from the "photoPath" extra in a ClipImageLayout, and
 * the use button crops and saves on a worker thread, then posts arg1 5 to CutPictureHandler. The
 * handler chains steps by arg1: 5 uploads, 0 sets the returned URL on the server and refetches
 * user info, 3 follows a successful refetch, 4 any failure of those calls, and 1 a failed upload.
 * Steps 3 and 4 push the image to the multiscreen client, post the avatar change and close this
 * and ChoicePictureActivity.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.ClipImageLayout;
import com.zalritix.videoplus.client.screenmoving.exviews.ClipZoomImageView;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ImageFileCache;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

/**
 * 裁剪头像图片Activity
 */
public class MCutPictureActivity extends ViewPlusActivity {
    final static String TAG = MCutPictureActivity.class.getSimpleName();

    /**
     * Set to this in initView2; the handler uses it for its toast and the MovingApi calls.
     */
    public Context context;

    ClipImageLayout clipLayout;

    /**
     * Writes the cropped bitmap to a file and returns its path, which becomes savedImagePath.
     */
    ImageFileCache bitmapSaver;

    private ImageView backButton;
    private TextView titleView;
    private Button rightButton;

    /**
     * The cached current user; steps 0 and 4 set its face image to the uploaded URL.
     */
    private User user;

    private String photoPath;

    // 保存图片的路径
    String savedImagePath;

    // 上传图片返回的路径
    private String faceImageUrl;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; messages sent from the crop thread and from the MovingApi callbacks are all handled
     * there.
     */
    final CutPictureHandler uploadHandler = new CutPictureHandler(this);

    /**
     * 处理头像上传流程各步骤消息的Handler
     */
    final class CutPictureHandler extends Handler {
        /**
         * Weak, so a message arriving after the activity has been collected finds null and is
         * dropped.
         */
        WeakReference<Activity> activityRef;

        CutPictureHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (null != activity) {
                // Steps are told apart by arg1, not what; obj carries the uploaded URL for step 0.
                switch (msg.arg1) {

                    case 1:
                    //上传头像失败
                        Toast.makeText(context,
                                getString(R.string.icon_update_failure), Toast.LENGTH_SHORT).show();
                        break;
                    // Posted by the crop thread once the file is saved; uploads savedImagePath,
                    // posting 0 with the URL as obj on success and 1 on failure.
                    case 5:
                        MovingApi.upLoadFaceIMG2(context,
                                new MovingApi.ResultCallback2() {
                                    @Override
                                    public void onSuccess2(String data) {
                                        Message msg = new Message();
                                        msg.arg1 = 0;
                                        msg.obj = data;
                                        uploadHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure2(String error) {
                                        Message msg = new Message();
                                        msg.arg1 = 1;
                                        uploadHandler.sendMessage(msg);
                                    }
                                }, ScreenMovingCache.getInstance().getCurrUserId(),
                                savedImagePath);
                        break;
                    // Reached when setting the URL on the server or refetching user info fails.
                    case 4:
                        // 完成后更新sqlite中备份的头像路径
                        user.setFaceImg(faceImageUrl);
                        ContentValues values = new ContentValues();
                        // 将图片路径更新到数据库中
                        values.put("faceImg", faceImageUrl);
                        // LitePal update of faceImg on every User row whose uid is the current
                        // user id.
                        DataSupport.updateAll(User.class, values, "uid = ?", ScreenMovingCache.getInstance().getCurrUserId());

                        // 下面是使用MultiScreen.jar传输的调用实现
                        MsManager multiScreenClient = MsConnectManager.getMsManager();

                        HashMap<String, String> keyValueData = new HashMap<>();

                        // The key is "faceImage" for the multiscreen client, while the database
                        // column is "faceImg".
                        keyValueData.put("faceImage", user.getFaceImg());

                        // With a client, the update is sent and its outcome only logged. Without
                        // one, nothing is sent and the connection is restarted instead: startMC2
                        // when XMPP is available but not connected, and reconnect in every other
                        // case.
                        if (multiScreenClient != null) {
                            try {
                                multiScreenClient.updateUserInfo("APP", ScreenMovingCache.getInstance().getCurrUserId(), keyValueData, new HttpCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d(TAG, "result = " + result);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (XmppManager.getInstance().isConnected() == false
                                    && XmppManager.getInstance().isAvailable() == true) {
                                MsConnectManager.getInstance().startMC2();
                            } else {
                                // 重连
                                XmppManager.getInstance().reconnect();
                            }

                        }
                        // 最后通知个人中心界面更新头像
                        MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeAvatarChange, AppConstants.requestCodeAvatarChangeResult, null));

                        // Both screens close; ChoicePictureActivity.instance must be set, or this
                        // throws NullPointerException.
                        MCutPictureActivity.this.finish();
                        ChoicePictureActivity.instance.finish();
                        break;
                    // URL from step 5. A setFaceImgUrl2 success leads to getUserInfo2, whose
                    // success posts 3 and failure posts 4; a setFaceImgUrl2 failure posts 4
                    // directly.
                    case 0:
                        // 上传图片成功后生成的图片地址
                        faceImageUrl = (String) msg.obj;
                        user.setFaceImg(faceImageUrl);
                        // 更新服务器的头像

                        MovingApi.setFaceImgUrl2(context,
                                new MovingApi.ResultCallback2() {
                                    @Override
                                    public void onSuccess2(String result) {
                                        // 重新获取用户信息
                                        MovingApi.getUserInfo2(context, new MovingApi.ResultCallback2() {
                                            @Override
                                            public void onSuccess2(String data) {
                                                Message msg = new Message();
                                                msg.arg1 = 3;
                                                uploadHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onFailure2(String error) {
                                                Message msg = new Message();
                                                msg.arg1 = 4;
                                                uploadHandler.sendMessage(msg);
                                            }
                                        }, ScreenMovingCache.getInstance().getCurrUserId(), ScreenMovingCache.getInstance().getCurrUserId());
                                    }

                                    @Override
                                    public void onFailure2(String error) {
                                        Message msg = new Message();
                                        msg.arg1 = 4;
                                        uploadHandler.sendMessage(msg);

                                    }
                                }, ScreenMovingCache.getInstance().getCurrUserId(), faceImageUrl);
                        break;
                    // After a successful refetch: updates the vCard, then does the same client
                    // push, reconnect and close as step 4, but skips the local database update.
                    case 3:
                        CommonUtil.updateVCard();
                        MsManager multiScreenClient2 = MsConnectManager.getMsManager();

                        // 下面是使用MultiScreen.jar传输的调用实现
                        HashMap<String, String> keyValueData2 = new HashMap<>();

                        keyValueData2.put("faceImage", user.getFaceImg());

                        if (multiScreenClient2 != null) {
                            try {
                                multiScreenClient2.updateUserInfo("APP", ScreenMovingCache.getInstance().getCurrUserId(), keyValueData2, new HttpCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d(TAG, "result = " + result);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (XmppManager.getInstance().isConnected() == false
                                    && XmppManager.getInstance().isAvailable() == true) {
                                MsConnectManager.getInstance().startMC2();
                            } else {
                                // 重连
                                XmppManager.getInstance().reconnect();
                            }

                        }

                        // 最后通知个人中心界面更新头像
                        MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeAvatarChange, AppConstants.requestCodeAvatarChangeResult, null));

                        MCutPictureActivity.this.finish();
                        ChoicePictureActivity.instance.finish();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected final void initView2() {
        super.initView2();

        super.setContentView(R.layout.activity_cutpicture_window);
        context = this;

        user = ScreenMovingCache.getInstance().getCurrUser();

        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getString(R.string.title_choice_picture));
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setText(getString(R.string.btn_use));

        clipLayout = (ClipImageLayout) findViewById(R.id.cutpicture_pic);
        Log.d(TAG, "initData() start");
        // Path of the picture to crop, as passed in the starting intent.
        photoPath = getIntent().getStringExtra("photoPath");
        Log.d("pathlog", "photoPath===>" + photoPath);

        bitmapSaver = new ImageFileCache(this);

        Log.d("initlog", "initView() photoPath===>" + photoPath);

        // An empty path or a missing file shows a notice and finishes the activity.
        if (TextUtils.isEmpty(photoPath) || !(new File(photoPath)).exists()) {
            Toast.makeText(this, getString(R.string.choicephoto_none),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        // Decoded from the file path and shown in the layout's zoom view, which the crop later
        // renders.
        Drawable drawable = BitmapUtils.decodeDrawable(photoPath);
        clipLayout.zoomView.setImageDrawable(drawable);

        Log.d(TAG, "initData() end");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在子线程中裁剪并保存图片，然后上传
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = savedImagePath;
                        ClipZoomImageView imageView = clipLayout.zoomView;

                        // Renders the zoom view as it appears on screen into an RGB_565 bitmap of
                        // the view's own size, so the view must already be laid out with a nonzero
                        // size.
                        Bitmap rawBitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.RGB_565);

                        Canvas canvas = new Canvas(rawBitmap);

                        imageView.draw(canvas);
                        // Cuts a square starting at (clipLeft, clipTop) whose side is the view
                        // width minus clipLeft on both sides; the height uses the width too.
                        // Example: width 1080 and clipLeft 40 give a 1000 by 1000 crop at (40,
                        // clipTop), which needs clipTop + 1000 within the view height.
                        Bitmap outBitmap = Bitmap.createBitmap(rawBitmap, imageView.clipLeft, imageView.clipTop, (clipLayout.zoomView.getWidth() - imageView.clipLeft
                                * 2), (clipLayout.zoomView.getWidth() - imageView.clipLeft * 2));
                        // Scaled to 150 by 150 with filtering whatever the crop size, so the
                        // uploaded file is always that size.
                        Bitmap compressedBitmap = Bitmap.createScaledBitmap(outBitmap, 150, 150, true);
                        savedImagePath = bitmapSaver.saveBitmap(compressedBitmap);
                        // Step 5 is handled on the main thread by uploadHandler, which reads the
                        // savedImagePath set just above.
                        msg.arg1 = 5;
                        uploadHandler.sendMessage(msg);

                    }
                }).start();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        data.getParcelableExtra("data");

    }

}
