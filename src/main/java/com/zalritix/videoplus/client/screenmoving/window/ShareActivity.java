/*
 * Lets the user pick friends from a grid and send them a share invitation about the current video.
 * initView2 builds the views, asks ScreenMovingCache for the friend list and reads the video
 * details from the intent extras. The list arrives through a callback that posts message 46, and
 * onMessage2 then fills the grid or shows the empty tip. The adapter's selectedFriends map holds
 * the selection and is shared by the item listener, the select-all checkbox and the send button.
 * Sending builds one JSON message, passes it to MovingApi.sendInviteMessage2 and finishes; the
 * callback posts 65 or 66, which onMessage2 turns into a result toast and a statistics report.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.FriendGridAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class ShareActivity extends ViewPlusActivity {
     private GridView friendsGrid;
     /**
      * Current friend list; the friend-list callback replaces it as a whole, and it is pushed into
      * the adapter when message 46 is handled.
      */
     List<Friend> friends;
     FriendGridAdapter friendAdapter;
     private LinearLayout selectAllLayout;
     private RelativeLayout friendsLayout;
     private TextView emptyTipView;
     private TextView friendsNumText;
     private Button sendButton;
     CheckBox selectAllCheckBox;
     /**
      * Filled from the adapter's selection map only when Send is pressed; the invite's "to" array
      * is built from this list.
      */
     List<Friend> selectedFriends = new ArrayList<Friend>();
     User user;
     String videoTitle;
     String programSeriesId;
     String videoType;
     String thumbPath;
     /**
      * Read from the intent, with a default of 0 when the extra is absent.
      */
     Integer datePoint;
    /**
     * Extra text from the intent, appended unchanged after "state=..." when a share result is
     * reported.
     */
    private String shareContent;
    final String TAG = ShareActivity.class.getSimpleName();

    /**
     * Shows a short, centered toast with a custom layout: ImgResId becomes the icon background and
     * resId is the string resource for the text. Both the success and the failure outcome of a
     * share use it.
     */
    private void showLoadingToast(int ImgResId, int resId) {
        View loadView = LayoutInflater.from(this)
                .inflate(R.layout.album_screencast_loading, null);
        ImageView okImg = (ImageView) loadView
                .findViewById(R.id.popupwindow_castscreen_loading_img);
        okImg.setBackgroundResource(ImgResId);
        TextView textView = (TextView) loadView
                .findViewById(R.id.popupwindow_castscreen_loading_text);
        textView.setText(getResources().getText(resId).toString());
        Toast toast = new Toast(this);
        toast.setView(loadView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Sends a share statistics event with id "605". For result "0" and shareContent "&a=1" the
     * content is "state=0&a=1"; a null shareContent is appended as the text "null".
     */
    private void reportShare(String result){
        String content = "state="+ result + shareContent;
        Log.i(TAG,"share content:"+content);
        StatisticsReporter.getInstance().sendLog("605", "Share", content);
    }

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_share);
        // The current user supplies the sender uid, the nickname fallback and the face image when
        // Send builds the message, so it must be set before any click.
        user = ScreenMovingCache.getInstance().getCurrUser();
        setContentView(R.layout.activity_share);
        friendsNumText = (TextView) findViewById(R.id.activity_share_friends_num);
        friendsGrid = (GridView) findViewById(R.id.activity_share_gridview);
        // The adapter starts with an empty list so the grid is valid before the friend list
        // arrives; message 46 swaps in the real list.
        friendAdapter = new FriendGridAdapter(this.context);
        friends = new ArrayList<Friend>();
        friendAdapter.setFriends(friends);
        friendsGrid.setAdapter(friendAdapter);

        friendsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Friend> selectedFriends = friendAdapter.selectedFriends;
                if (selectedFriends.containsKey(String.valueOf(position))) {
                    view.findViewById(R.id.fragment_share_selector).setVisibility(View.GONE);
                    selectedFriends.remove(String.valueOf(position));
                } else {
                    view.findViewById(R.id.fragment_share_selector).setVisibility(View.VISIBLE);
                    selectedFriends.put(String.valueOf(position), friendAdapter.getFriend(position));
                }
                friendAdapter.setSelectedFriends(selectedFriends);
                // Keeps the select-all box in step with manual picks: it is checked only when the
                // selection size equals the adapter count. The listener is removed before
                // setChecked so this change does not fire selectAll or clearSelection and undo the
                // manual choice; a listener with the same behavior is then attached again.
                if (selectedFriends.size() == friendAdapter.getCount()) {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(false);
                }
                selectAllCheckBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public final void onCheckedChanged(CompoundButton popupwindow,
                                    boolean isChecked) {
                                if (isChecked) {
                                    friendAdapter.selectAll();
                                } else {
                                    friendAdapter.clearSelection();
                                }
                                friendAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });

        // Assigned after the grid listener is registered; that listener only reads it on a later
        // tap, by which time this assignment has run.
        selectAllCheckBox = (CheckBox) findViewById(R.id.activity_share_checkbox);
        // Checking the box selects every friend in the adapter and unchecking clears the
        // selection; notifyDataSetChanged redraws the cells so their selector overlays follow.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    friendAdapter.selectAll();
                } else {
                    friendAdapter.clearSelection();
                }
                friendAdapter.notifyDataSetChanged();
            }
        });

        sendButton = (Button) findViewById(R.id.activity_share_sendshare);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A null or empty selection only shows a toast and keeps the activity open.
                // Otherwise the selected friends are copied into the activity list in map key
                // order and sent.
                Map<String, Friend> selectedFriends = friendAdapter.selectedFriends;
                if (selectedFriends == null || selectedFriends.size() == 0) {
                    Toast.makeText(ShareActivity.this, getString(R.string.freind_selected_empty),
                            Toast.LENGTH_SHORT).show();
                } else {
                    for (String key : selectedFriends.keySet()) {
                        ShareActivity.this.selectedFriends.add(selectedFriends.get(key));
                    }
                    List<Friend> list = ShareActivity.this.selectedFriends;
                    final Bundle metaData = ShareActivity.this.getIntent().getExtras();
                    JSONObject json = new JSONObject();
                    JSONObject fromJson = new JSONObject();
                    // Builds the invite: "from" holds the current user's uid and nickname, "to"
                    // holds one entry per selected friend, "type" is "6", and "title" also serves
                    // as "summary". The video details go into a nested object that is stored as a
                    // JSON string under "content", not as an object.
                    try {
                        fromJson.put("uid", ScreenMovingCache.getInstance().getCurrUserId());
                        // A blank nickname falls back to the phone number; each recipient follows
                        // the same rule, using its name or else its phone number.
                        if(!CommonUtil.isBlank(user.getNickName())){
                            fromJson.put("nickname", "" + user.getNickName());
                        }else{
                            fromJson.put("nickname", "" + user.getPhoneNo());
                        }

                        fromJson.put("jid", "");
                        json.put("from", fromJson);
                        JSONArray jsonArray = new JSONArray();

                        for (int i = 0; i < list.size(); i++) {
                            JSONObject toJson = new JSONObject();
                            toJson.put("uid", "" + list.get(i).getFriend_uid());
                            if(!CommonUtil.isBlank(list.get(i).getName())){
                                toJson.put("nickname", list.get(i).getName());
                            }else{
                                toJson.put("nickname", list.get(i).getPhoneNumber());
                            }

                            toJson.put("jid", list.get(i).getJid());
                            jsonArray.put(toJson);
                        }
                        json.put("to", jsonArray);
                        json.put("type", "6");
                        String title;
                        String content;
                        // The sender label is the nickname or, if it is empty, the phone number.
                        // The title puts a space after the label and the content does not:
                        // nickname "Ann" and video "X" give "Ann <phrase>《X》" and
                        // "Ann<phrase>《X》".
                        if (TextUtils.isEmpty(user.getNickName())) {
                            title = user.getPhoneNo() + " "+getString(R.string.share_some)+" 《" + videoTitle + "》";
                            content = user.getPhoneNo() +getString(R.string.share_some)+ "《" + videoTitle+ "》";
                        } else {
                            title = user.getNickName() + " "+getString(R.string.share_some)+"《"  + videoTitle+ "》";
                            content = user.getNickName() + getString(R.string.share_some)+"《" + videoTitle + "》";
                        }
                        json.put("title", title);
                        json.put("summary", title);
                        JSONObject contentJson = new JSONObject();
                        contentJson.put("pId", programSeriesId);
                        contentJson.put("faceImg", user.getFaceImg());
                        contentJson.put("content", content);
                        contentJson.put("videoType", videoType);
                        contentJson.put("videoTitle", videoTitle);
                        contentJson.put("thumPath", thumbPath);
                        contentJson.put("datePoint", datePoint);
                        contentJson.put("channelUuid", metaData.getString("channelUuid"));
                        contentJson.put("programId", metaData.getString("programId"));
                        contentJson.put("programSeriesId", metaData.getString("programSeriesId"));
                        contentJson.put("programName", metaData.getString("programName"));

                        // Start and end times arrive as strings in the intent and are sent as
                        // longs, so "1500" becomes 1500; a blank or missing value becomes 0L.
                        if (!CommonUtil.isBlank(metaData.getString("startTime"))) {
                            contentJson.put("startTime",
                                    Long.parseLong(metaData.getString("startTime")));
                        } else {
                            contentJson.put("startTime", 0L);
                        }
                        if (!CommonUtil.isBlank(metaData.getString("endTime"))) {
                            contentJson
                                    .put("endTime", Long.parseLong(metaData.getString("endTime")));
                        } else {
                            contentJson.put("endTime", 0L);
                        }
                        contentJson.put("directors", metaData.getString("directors"));
                        contentJson.put("actors", metaData.getString("actors"));
                        json.put("content", contentJson.toString());
                        json.put("ext", "1");
                        json.put("expired", "");
                        Log.i(TAG, "json info:" + json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The activity finishes right after this call, without waiting for the
                    // callback. The outcome appears later when onMessage2 handles 65 (non-empty
                    // result) or 66 (empty result, or failure with the error text in obj).
                    MovingApi.sendInviteMessage2(ShareActivity.this, json,
                            new MovingApi.ResultCallback2() {

                                @Override
                                public void onSuccess2(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        Log.d(TAG, "result = " + result);
                                        handler.sendEmptyMessage(65);
                                    } else {
                                        Message myMessage = new Message();
                                        myMessage.what = 66;
                                        handler.sendMessage(myMessage);
                                        Log.i(TAG, "data is empty");
                                    }
                                }

                                @Override
                                public void onFailure2(String strMsg) {
                                    Log.d(TAG, "error result = " + strMsg);
                                    Message myMessage = new Message();
                                    myMessage.what = 66;
                                    myMessage.obj = strMsg;
                                    handler.sendMessage(myMessage);
                                }
                            });
                    finish();
                }
            }
        });

        selectAllLayout = (LinearLayout) findViewById(R.id.activity_share_selectall);
        friendsLayout = (RelativeLayout) findViewById(R.id.activity_share_havefriend);
        emptyTipView = (TextView) findViewById(R.id.activity_share_friendlist_null_tip);
        Log.d(TAG, "initData() end");
        // showCache and showData both replace the friend list and post 46, so the grid can be
        // filled from cached data and then again from fresh data. The loading, empty and
        // no-network hooks do nothing; an empty list is handled by the 46 case instead.
        ScreenMovingCache.getInstance().getFriendList2(this,
                new ScreenMovingCache.DataCallback() {
                    @Override
                    public final void showCache(Object cache) {
                        friends = (List<Friend>) cache;
                        handler.sendEmptyMessage(46);
                    }

                    @Override
                    public final void showData(Object data) {
                        friends = (List<Friend>) data;
                        handler.sendEmptyMessage(46);
                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void showEmpty() {

                    }

                    @Override
                    public void showNoNetwork() {

                    }

                    @Override
                    public void hideLoading() {

                    }
                }, ScreenMovingCache.getInstance().getCurrUserId());
        // The share message's video details come from these extras; "thumPath" is the extra's key
        // spelling, and datePoint defaults to 0.
        Bundle metaData = this.getIntent().getExtras();
        videoType = metaData.getString("videoType");
        videoTitle = metaData.getString("programName");
        programSeriesId = metaData.getString("programSeriesId");
        thumbPath = metaData.getString("thumPath");
        datePoint = metaData.getInt("datePoint",0);
        shareContent = metaData.getString("sharecontent");
        Log.d(TAG, "initData() end");
        Log.d(TAG, "initFragments() start");
        // Adds the title bar fragment into activity_share_title with a back image, a white title
        // color and the share title; the right-hand button text is passed, but showRight is false.
        FragmentTransaction fragmentTransaction = this.supportFragmentManager.beginTransaction();
        TitleFragment fragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putInt("backImg", R.drawable.selector_img_back);
        args.putInt("titleColor", this.getResources().getColor(R.color.white));
        args.putString("title", this.getResources().getText(R.string.share).toString());
        args.putString("right", "取消");
        args.putBoolean("showRight", false);
        fragment.setArguments(args);
        fragmentTransaction.add(R.id.activity_share_title, fragment);
        fragmentTransaction.commit();
        Log.d(TAG, "initFragments() end");
    }

    @Override
    public final void onMessage2(Message msg) {
        super.onMessage2(msg);
        if (msg != null) {
            switch (msg.what) {
                case 46:
                    // With friends, the grid and the select-all row are shown and the header
                    // counts them, so three friends give the share_friendlist text plus "(共3人)".
                    // With none, both are hidden, the empty tip is shown and the count reads 0.
                    if (this.friends.size() > 0) {
                        this.selectAllLayout.setVisibility(View.VISIBLE);
                        this.friendsLayout.setVisibility(View.VISIBLE);
                        this.emptyTipView.setVisibility(View.GONE);
                        this.friendsNumText.setText((this.getResources().getText(R.string.share_friendlist))
                                .toString()
                                + "(共" + friends.size() + "人)");
                        this.friendAdapter.setFriends(this.friends);
                        this.friendAdapter.notifyDataSetChanged();
                    } else {
                        this.selectAllLayout.setVisibility(View.GONE);
                        this.friendsLayout.setVisibility(View.GONE);
                        this.emptyTipView.setVisibility(View.VISIBLE);

                        this.friendsNumText.setText((this.getResources().getText(R.string.share_friendlist))
                                .toString()
                                + "(共0人)");
                    }
                    break;
                case 65:
                    this.showLoadingToast(R.drawable.album_img_ok, R.string.share_success);
                    this.reportShare("0");
                    Log.d(TAG, "sendShare success");
                    break;
                case 66:
                    this.showLoadingToast(R.drawable.album_img_bad, R.string.share_failed);
                    this.reportShare("-1");
                    Log.d(TAG, "sendShare failed");
                    break;
            }
        }
    }

}
