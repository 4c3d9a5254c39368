package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.FriendGridAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友一起看: the friend grid of the share page; the selected friends get one invitation (type
 * "7", stype "miao") to the chat room of the program in the player bundle. With no room yet a new
 * room id is made, as InviteHelper does. On success the room state goes back to the player.
 */
public class InviteFriendsActivity extends ViewPlusActivity {

    FriendGridAdapter friendAdapter;
    List<Friend> friends;
    Bundle extras;
    String roomId;
    boolean isFirst;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_share);
        extras = getIntent().getExtras();
        roomId = extras.getString("video_roomId");
        if (CommonUtil.isBlank(roomId)) {
            roomId = ScreenMovingCache.getInstance().getCurrUserId() + "-" + ServerTimeUtils.getServerTime();
            isFirst = true;
        }
        friendAdapter = new FriendGridAdapter(context);
        friends = new ArrayList<Friend>();
        friendAdapter.setFriends(friends);
        GridView grid = (GridView) findViewById(R.id.activity_share_gridview);
        grid.setAdapter(friendAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = String.valueOf(position);
                if (friendAdapter.selectedFriends.remove(key) == null) {
                    friendAdapter.selectedFriends.put(key, friendAdapter.getFriend(position));
                }
                friendAdapter.notifyDataSetChanged();
            }
        });
        ((CheckBox) findViewById(R.id.activity_share_checkbox)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            friendAdapter.selectAll();
                        } else {
                            friendAdapter.clearSelection();
                        }
                        friendAdapter.notifyDataSetChanged();
                    }
                });
        Button sendButton = (Button) findViewById(R.id.activity_share_sendshare);
        sendButton.setText(R.string.add_friend_invite);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendAdapter.selectedFriends.isEmpty()) {
                    Toast.makeText(context, R.string.freind_selected_empty, Toast.LENGTH_SHORT).show();
                } else {
                    sendInvite();
                }
            }
        });
        ScreenMovingCache.getInstance().getFriendList2(this, new ScreenMovingCache.DataCallback() {
            public void showCache(Object cache) { friends = (List<Friend>) cache; handler.sendEmptyMessage(46); }
            public void showData(Object data) { friends = (List<Friend>) data; handler.sendEmptyMessage(46); }
            public void showLoading() { }
            public void showEmpty() { }
            public void showNoNetwork() { }
            public void hideLoading() { }
        }, ScreenMovingCache.getInstance().getCurrUserId());

        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        TitleFragment title = new TitleFragment();
        Bundle args = new Bundle();
        args.putInt("backImg", R.drawable.selector_img_back);
        args.putInt("titleColor", getResources().getColor(R.color.white));
        args.putString("title", getResources().getText(R.string.invite_movie).toString());
        args.putString("right", "");
        args.putBoolean("showRight", false);
        title.setArguments(args);
        ft.add(R.id.activity_share_title, title);
        ft.commit();
    }

    /** One type "7" message to every selected friend, with the program and the room in its content. */
    void sendInvite() {
        User user = ScreenMovingCache.getInstance().getCurrUser();
        JSONObject json = new JSONObject();
        try {
            JSONObject from = new JSONObject();
            from.put("uid", ScreenMovingCache.getInstance().getCurrUserId());
            from.put("nickname", CommonUtil.isBlank(user.getNickName()) ? user.getPhoneNo() : user.getNickName());
            from.put("jid", "" + user.getJid());
            json.put("from", from);
            JSONArray to = new JSONArray();
            for (Friend friend : friendAdapter.selectedFriends.values()) {
                JSONObject toJson = new JSONObject();
                toJson.put("uid", "" + friend.getFriend_uid());
                toJson.put("nickname", CommonUtil.isBlank(friend.getName()) ? friend.getPhoneNumber() : friend.getName());
                toJson.put("jid", friend.getJid());
                to.put(toJson);
            }
            json.put("to", to);
            json.put("type", "7");
            String title = from.getString("nickname") + getString(R.string.invite_movie) + "《" + extras.getString("programName") + "》";
            json.put("title", title);
            json.put("summary", title);
            JSONObject content = new JSONObject();
            content.put("url", extras.getString("video_url"));
            content.put("roomId", roomId);
            content.put("videoType", extras.getString("videoType"));
            content.put("pId", extras.getString("pID"));
            content.put("faceImg", user.getFaceImg());
            content.put("content", title);
            content.put("thumPath", extras.getString("thumPath"));
            content.put("datePoint", extras.getString("datePoint"));
            content.put("channelUuid", extras.getString("channelUuid"));
            content.put("programId", extras.getString("programId"));
            content.put("programSeriesId", extras.getString("programSeriesId"));
            content.put("programName", extras.getString("programName"));
            content.put("startTime", CommonUtil.isBlank(extras.getString("startTime")) ? 0L : Long.parseLong(extras.getString("startTime")));
            content.put("endTime", CommonUtil.isBlank(extras.getString("endTime")) ? 0L : Long.parseLong(extras.getString("endTime")));
            content.put("directors", extras.getString("directors"));
            content.put("actors", extras.getString("actors"));
            content.put("stype", "miao");
            json.put("content", content.toString());
            json.put("ext", "0");
            json.put("expired", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MovingApi.sendInviteMessage2(this, json, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                handler.sendEmptyMessage(65);
            }

            @Override
            public void onFailure2(String result) {
                handler.sendEmptyMessage(66);
            }
        });
    }

    @Override
    public void onMessage2(Message msg) {
        super.onMessage2(msg);
        switch (msg.what) {
            case 46:
                friendAdapter.setFriends(friends);
                friendAdapter.notifyDataSetChanged();
                ((TextView) findViewById(R.id.activity_share_friends_num)).setText(
                        getString(R.string.share_friendlist) + "(共" + friends.size() + "人)");
                findViewById(R.id.activity_share_friendlist_null_tip).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 65:
                Intent data = new Intent();
                data.putExtra("roomId", roomId);
                data.putExtra("isCreate", true);
                data.putExtra("isJoin", false);
                data.putExtra("isFirst", isFirst);
                setResult(AppConstants.resultCodeInviteFriends, data);
                finish();
                break;
            case 66:
                Toast.makeText(context, R.string.please_friend_failure, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
