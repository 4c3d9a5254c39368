package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.MemberData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    /** The room of the invitation (type 7) uid has for the series, or null. */
    private static String invitedRoom(String uid, String seriesId) throws Exception {
        JSONArray list = AppTest.post("/message/history", new JSONObject().put("uid", uid).put("pageSize", "50")).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject content = new JSONObject(list.getJSONObject(i).getString("content"));
            if ("7".equals(list.getJSONObject(i).optString("type")) && seriesId.equals(content.optString("programSeriesId"))) {
                return "miao".equals(content.optString("stype")) ? content.getString("roomId") : null;
            }
        }
        return null;
    }

    @Test
    public void f5_invitesAFriendIntoANewRoom() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        ArrayList<MemberData> members = new ArrayList<>();
        members.add(new MemberData());
        // as the chat tab's "add" opens it: the player bundle, no room yet, the member list with its placeholder
        Intent open = new Intent().putExtra("videoType", "vod").putExtra("programSeriesId", "f5series").putExtra("pID", "101")
                .putExtra("programName", "功夫小子").putExtra("video_roomId", (String) null).putExtra("memberList", members);
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class, open).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.activity_share_gridview);
        AppTest.waitUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Friend) grid.getAdapter().getItem(i)).getFriend_uid() == 10002) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        activity.findViewById(R.id.activity_share_sendshare).performClick();
        AppTest.waitUntil(() -> activity.isFinishing());
        assertEquals(AppConstants.resultCodeInviteFriends, shadowOf(activity).getResultCode());
        Intent room = shadowOf(activity).getResultIntent();
        assertTrue(room.getBooleanExtra("isFirst", false));
        assertTrue(room.getStringExtra("roomId").startsWith("10001-"));
        assertEquals(room.getStringExtra("roomId"), invitedRoom("10002", "f5series"));
    }
}
