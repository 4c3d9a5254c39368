package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendDataActivityTest {

    @Test
    public void f3_setsTheRemarkNameOfAFriend() throws Exception {
        AppTest.logIn(10002, "13800000002", "小红");
        JSONObject row = new JSONObject().put("uid", 10001).put("name", "小明").put("nickName", "小明").put("phoneNo", "13800000001").put("jid", "u10001@localhost").put("type", 3);
        // as FriendListActivity opens the profile of a listed friend
        Intent open = new Intent().putExtra("friend", new Friend(row, "10002"));
        FriendDataActivity profile = Robolectric.buildActivity(FriendDataActivity.class, open).setup().get();
        profile.findViewById(R.id.frienddata_remark_layout).performClick();
        Intent remark = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(SetFriRemarkNmaeActivity.class.getName(), remark.getComponent().getClassName());

        SetFriRemarkNmaeActivity edit = Robolectric.buildActivity(SetFriRemarkNmaeActivity.class, remark).setup().get();
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("明明");
        edit.findViewById(R.id.btn_right).performClick();
        AppTest.waitUntil(() -> edit.isFinishing());
        assertEquals(AppConstants.requestCodeRemarkSet, shadowOf(edit).getResultCode());
        // the friend list, loaded again, shows the remark
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        final ListView friends = (ListView) list.findViewById(R.id.fragment_personal_list_friendinf);
        AppTest.waitUntil(() -> FriendListActivityTest.lists(friends, 10001, "明明"));
        assertTrue(FriendListActivityTest.lists(friends, 10001, "明明"));
    }

    @Test
    public void f3_addingAFriendTheServerRefusesIsToldToTheUser() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // as a chat room member's avatar opens the profile: a member the server has no account of
        MessageEntity member = new MessageEntity();
        member.nickName = "路人";
        member.userId = "19999";
        member.fromPhone = "13899999999";
        Intent open = new Intent().putExtra("contact", member);
        FriendInfoActivity profile = Robolectric.buildActivity(FriendInfoActivity.class, open).setup().get();
        final Button action = (Button) profile.findViewById(R.id.layout_personal_bottom_cancle);
        AppTest.waitUntil(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("添加好友", action.getText().toString());
        action.performClick();
        AppTest.waitUntil(() -> profile.isFinishing());
        assertEquals(profile.getString(R.string.tianjian_friend_failure), ShadowToast.getTextOfLatestToast());
    }
}
