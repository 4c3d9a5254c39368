/*
 * Shows another user's profile from a MessageEntity passed as the "contact" intent extra: a round
 * avatar, the nickname, a masked phone number and one action button whose label decides whether it
 * adds or deletes that user as a friend. Unless the profile is the current user's own, it asks
 * MovingApi for the friend list, and on success posts message 0 to a Handler that queries the
 * local Friend table through LitePal to choose the label. The add and delete callbacks post
 * messages 1 and 2, which close the screen. The Handler is assigned before any request is sent.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends ViewPlusActivity {

    static final String TAG = FriendInfoActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView titleView;
    ImageView headIcon;
    private TextView nicknameView;
    private TextView phoneView;
    /**
     * Its text is both label and state: the click handler compares it with the add and delete
     * strings to choose which request to send.
     */
    Button actionButton;

    MessageEntity contact;
    Context context = FriendInfoActivity.this;
    String currentUserId;
    /**
     * Holds the result of the local Friend query run when message 0 arrives.
     */
    List<Friend> friends = new ArrayList <Friend>();

    /**
     * Receives message 0 once the friend list is fetched, 1 once a friend is added and 2 once a
     * friend is removed.
     */
    public Handler handler;

    @Override
    protected final void initView2() {
        Log.d(TAG, "_init() start");
        super.initView2();
        setContentView(R.layout.activity_addfriend_decide);
        Log.d(TAG, "initView() start");
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("好友资料");
        headIcon = (ImageView) findViewById(R.id.addfriend_decide_imag_headIcon);
        nicknameView = (TextView) findViewById(R.id.addfriend_decide_mNickname);
        phoneView = (TextView) findViewById(R.id.addfriend_decide_phone_number);
        actionButton = (Button) findViewById(R.id.layout_personal_bottom_cancle);
        // Kept hidden until the friend check has chosen its label.
        actionButton.setVisibility(View.GONE);
        Log.d(TAG, "initView() end");

        Log.d(TAG, "initData() start");
        ScreenMovingCache.getInstance().getCurrUser();
        currentUserId = ScreenMovingCache.getInstance().getCurrUserId();

        // The launching intent must carry a MessageEntity under "contact", because its fields are
        // read below without a null check.
        contact = (MessageEntity) getIntent().getExtras().get("contact");
        ImageLoader.getInstance().displayImage(contact.avatarUrl, headIcon, new ImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // When loading fails, the bundled default head image is rounded and shown instead.
                headIcon.setDrawingCacheEnabled(true);
                Bitmap bm = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_head));
                headIcon.setImageBitmap(bm);
                headIcon.setDrawingCacheEnabled(false);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                headIcon.setDrawingCacheEnabled(true);
                // A null bitmap falls back to the same default head image before rounding.
                bitmap = bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.icon_head) : bitmap;
                Bitmap bm = BitmapUtils.toRoundBitmap(bitmap);
                headIcon.setImageBitmap(bm);
                headIcon.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        nicknameView.setText(contact.nickName);
        // Mask the middle digits of the phone number
        String phoneID = contact.fromPhone;
        // Characters 3 to 6 become four asterisks, so 12345678901 shows as 123****8901. A number
        // shorter than three characters throws, and one of 3 to 6 characters has everything from
        // index 3 on replaced.
        StringBuilder sb = new StringBuilder(phoneID);
        sb.replace(3, 7, "****");
        String newphoneID = sb.toString();
        phoneView.setText(newphoneID);
        // userId must be a decimal string, or parseLong throws. The parsed value is matched
        // against Friend uids and, turned back into a string, against the current user id.
        final long parseLong = Long.parseLong(contact.userId);
        Log.d(TAG, String.valueOf(parseLong));

        handler = new Handler(){
            @Override
            public void handleMessage(final Message msg) {

                super.handleMessage(msg);
                switch(msg.what){
                    case 0:
                        // Reads the Friend rows stored for the current user. The response string
                        // passed to onSuccess2 is not read, so the label depends only on this
                        // local table.
                        friends = DataSupport.where("user_uid = ?",currentUserId).find(Friend.class);
                        Log.d(TAG, "list size"+ friends.size() + "fuid" + parseLong);
                        if(friends.size() > 0){
                            // Each non-matching row sets the add label, and the first match sets
                            // the delete label and stops the loop. With stored uids 5 and 9 and a
                            // contact uid of 9, the result is delete; with 5 and 7, it is add.
                            for(Friend s: friends) {
                                Log.d(TAG, ""+s.getFriend_uid());
                                if(parseLong == s.getFriend_uid()){
                                    actionButton.setText("删除好友");
                                    actionButton.setVisibility(View.VISIBLE);
                                    break;
                                } else {
                                    actionButton.setText("添加好友");
                                    actionButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // No stored friends at all means the button offers to add.
                            actionButton.setText("添加好友");
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // The add callback always puts the literal text "null" here, so that is
                        // what the 605 "AddFriend" log receives.
                        String content = msg.getData().getString("content");
                        StatisticsReporter.getInstance().sendLog("605", "AddFriend", content);
                        // falls through: close after adding
                    case 2:
                        finish();
                        break;
                }

            }
        };

        // Because the parsed id is turned back into a string before comparing, a contact id of
        // "007" would not match a current id of "7".
        if (String.valueOf(parseLong).equals(ScreenMovingCache.getInstance().getCurrUserId())) {
            actionButton.setVisibility(View.GONE);
            Log.d(TAG, "self");
        } else {
            Log.d(TAG, "friend");
            // Only the success path posts message 0. On failure, the button stays hidden.
            MovingApi.getFriendList3(FriendInfoActivity.this, new MovingApi.ResultCallback2(){
                @Override
                public void onSuccess2(final String object) {
                    Log.d(TAG, "list suc");
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                }

                @Override
                public void onFailure2(final String object) {

                    Log.d(TAG, "list fail");
                }
            }, currentUserId);
        }
        Log.d(TAG, "initData() end");

        Log.d(TAG, "setListener() start");
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                // Add sends the contact's parsed id inside a ContactLiebiao; delete first asks for
                // confirmation in a dialog.
                if (actionButton.getText().equals("添加好友")) {
                ContactLiebiao friend = new ContactLiebiao();
                friend.setUserId(Long.parseLong(contact.userId));

                MovingApi.addFriend2(context, new MovingApi.ResultCallback2(){
                    @Override
                    public void onSuccess2(final String object) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle data = new Bundle();
                        data.putString("content", "null");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onFailure2(final String object) {
                        // A failed add says so, then closes the screen.
                        Toast.makeText(context, R.string.tianjian_friend_failure, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, currentUserId, friend);
                } else if(actionButton.getText().equals("删除好友")) {
                    View xmppDialogView = getLayoutInflater().inflate(R.layout.dialog_xmppmsg, null);
                    TextView tvMsg = (TextView) xmppDialogView.findViewById(R.id.dialog_xmppmsg_text);
                    tvMsg.setText(getString(R.string.delfriend_tips));
                    // show() runs before the window content is replaced, so the dialog's own setup
                    // during show does not overwrite the custom view.
                    final AlertDialog builder = new AlertDialog.Builder(FriendInfoActivity.this).create();
                    builder.show();
                    Window window = builder.getWindow();
                    window.setContentView(xmppDialogView);
                    // Outside touches and back cannot close the dialog, which leaves only its two
                    // buttons.
                    builder.setCanceledOnTouchOutside(false);
                    builder.setCancelable(false);
                    Button btnSure = (Button) xmppDialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                    btnSure.setText(getString(R.string.confirm_btn));
                    btnSure.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.i(TAG, "click delete");
                            // Delete passes the raw userId string, while add passes the parsed
                            // number. The dialog stays open until the callback either posts
                            // message 2 or finishes the activity.
                            MovingApi.unfollowFriend2(context, new MovingApi.ResultCallback2(){
                                @Override
                                public void onSuccess2(final String object) {
                                    Log.i(TAG, "suc");
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                                @Override
                                public void onFailure2(final String object) {
                                    Log.i(TAG, "fail");
                                    // A failed delete closes the screen without any message.
                                    finish();
                                }
                            }, currentUserId, contact.userId);
                }
                    });

                    Button btnRefuse = (Button) xmppDialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                    btnRefuse.setText(getString(R.string.cancel_btn));
                    btnRefuse.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Cancel only dismisses the dialog, so the button keeps its delete
                            // label.
                            builder.dismiss();
                        }
                    });
                }
            }

        });

        Log.d(TAG, "setListener() end");

    }

}
