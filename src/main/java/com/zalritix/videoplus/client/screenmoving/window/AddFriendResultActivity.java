/*
 * Shows the contact passed in the "contact" extra, with a round head image, name and phone number,
 * and has a button that asks MovingApi to add that contact as a friend of the current user. The
 * API callbacks only build Messages tagged in arg1 and send them to ResultHandler. On 37 (success)
 * it logs a statistics event, posts a friends-changed ActivityResult and closes; on 39 it shows a
 * failure toast. It also handles 38, which opens FriendDataActivity for a Friend carried in the
 * message. initView2 binds the views before initData4 fills them, and onResume fills them again.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

public class AddFriendResultActivity extends ViewPlusActivity {
    private static final String TAG3 = AddFriendResultActivity.class.getSimpleName();
    private Button bottomButton;
    Context context3 = this;
    ContactLiebiao contact;
    private ImageView headIcon;
    private ImageView backButton;
    private TextView nicknameText;
    private TextView phoneText;
    /**
     * Created during construction on the main thread, so API results are handled on the UI thread
     * whichever thread runs the callback.
     */
    final ResultHandler resultHandler = new ResultHandler(this);
    private TextView titleText;

    /**
     * Needs the views bound in initView2 and an extras bundle holding "contact"; Intent.getExtras
     * returns null when there are no extras, and this line then throws. onResume calls it again on
     * each resume, reloading the image and text from the same extra.
     */
    private void initData4() {
        Log.d(TAG3, "initData() start");
        contact = (ContactLiebiao) getIntent().getExtras().get("contact");
        ImageLoader.getInstance().displayImage(contact.getFaceImg(), headIcon, new ImageLoadingListener() {
            @Override
            public final void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public final void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                headIcon.setDrawingCacheEnabled(true);
                // A completed load with no bitmap falls back to the bundled default head, so
                // completion and failure both end with a round image.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                }
                Bitmap roundBitmap = BitmapUtils.toRoundBitmap(bitmap);
                headIcon.setImageBitmap(roundBitmap);
                headIcon.setDrawingCacheEnabled(false);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                headIcon.setDrawingCacheEnabled(true);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                headIcon.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                headIcon.setDrawingCacheEnabled(false);
            }

            @Override
            public final void onLoadingStarted(String imageUri, View view) {
            }
        });
        nicknameText.setText(contact.getName());
        phoneText.setText(contact.getPhoneNo());
        titleText.setText(getString(R.string.add_friend));
        Log.d(TAG3, "initData() end");
    }

    @Override
    protected final void initView2() {
        Log.d(TAG3, "_init() start");
        super.initView2();
        // The layout must be set before the findViewById calls and before initData4, which writes
        // into these views.
        setContentView(R.layout.activity_addfriend_decide);
        Log.d(TAG3, "initView() start");
        backButton = (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.text_title);
        headIcon = (ImageView) findViewById(R.id.addfriend_decide_imag_headIcon);
        nicknameText = (TextView) findViewById(R.id.addfriend_decide_mNickname);
        phoneText = (TextView) findViewById(R.id.addfriend_decide_phone_number);
        bottomButton = (Button) findViewById(R.id.layout_personal_bottom_cancle);
        bottomButton.setText(getString(R.string.add_friend_bottom));
        Log.d(TAG3, "initView() end");
        initData4();
        Log.d(TAG3, "setListener() start");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Captured at tap time, so the asynchronous success callback can report this
                // contact's phone number.
                final ContactLiebiao liebiao = contact;
                // Whatever thread the callbacks run on, they only package the outcome into a
                // Message and leave all UI work to resultHandler.
                MovingApi.addFriend2(context3, new MovingApi.ResultCallback2() {
                    @Override
                    public final void onSuccess2(String result) {
                        android.os.Message message = new android.os.Message();
                        // 37 marks success; the phone number travels in the data bundle under
                        // "content".
                        message.arg1 = 37;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", liebiao.getPhoneNo());
                        message.setData(bundle);
                        AddFriendResultActivity.this.resultHandler.sendMessage(message);
                    }

                    @Override
                    public final void onFailure2(String result) {
                        android.os.Message msg = new android.os.Message();
                        // 39 marks failure and carries no data.
                        msg.arg1 = 39;
                        AddFriendResultActivity.this.resultHandler.sendMessage(msg);
                    }
                }, ScreenMovingCache.getInstance().getCurrUserId(), liebiao);
            }
        });
        Log.d(TAG3, "setListener() end");
        Log.d(TAG3, "_init() end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData4();
    }

    final class ResultHandler extends Handler {
        /**
         * Messages are acted on only while this reference still yields the activity.
         */
        WeakReference<Activity> activityRef;

        ResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case 37:
                        // Friend added
                        String contactNumber = msg.getData().getString("content");
                        // Statistics event "605" with tag "AddFriend" and the added phone number.
                        StatisticsReporter.getInstance().sendLog("605", "AddFriend", contactNumber);
                        // 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context3, getString(R.string.tianjian_friend_succuss), 0).show();
                        // Posts the friends-changed request and result codes, with null data, on
                        // the main-thread bus before this screen closes.
                        MainThreadBus.getInstance().postOnMainThread(
                                new ActivityResult(AppConstants.requestCodeFriendsChange, AppConstants.resultCodeFriendsChange, null));
                        finish();
                        return;
                    case 39:
                        // Adding the friend failed
                        Toast.makeText(context3, getString(R.string.tianjian_friend_failure), 0).show();
                        return;
                    case 38:
                        // Friend info loaded
                        Friend friend = (Friend) msg.getData().get("friend");
                        Intent intent = new Intent(AddFriendResultActivity.this, FriendDataActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friend", friend);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        return;
                    case 69:
                        // Loading friend info failed
                        Toast.makeText(context3, getString(R.string.get_friendInfo_failure), 0);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
