package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendDataActivityTest {

    /** The name under which owner's friend list shows uid. */
    private static String nameOf(String owner, long uid) throws Exception {
        JSONArray friends = AppTest.post("/taipan/getUserFriendList", new JSONObject().put("uid", owner)).getJSONArray("data");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getLong("uid") == uid) {
                return friends.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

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
        assertEquals(AppConstants.requestCodeEE, shadowOf(edit).getResultCode());
        assertEquals("明明", nameOf("10002", 10001));
    }
}
