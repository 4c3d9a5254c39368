package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    /** Whether the server lists uid among the friends of owner. */
    private static boolean befriended(String owner, long uid) throws Exception {
        JSONArray friends = AppTest.post("/taipan/getUserFriendList", new JSONObject().put("uid", owner)).getJSONArray("data");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getLong("uid") == uid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void f2_requestsTheUserFoundByPhoneNumber() throws Exception {
        AppTest.logIn(10003, "13800000003", "老王");
        // as FriendListActivity's "+" opens it, with the friends it lists
        Intent open = new Intent().putExtra("friendList", new ArrayList<Friend>());
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.activity_addfriend_edit_frisearch)).setText("13800000002");
        activity.findViewById(R.id.activity_addfriend_imag_friendsearch).performClick();
        AppTest.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendResultActivity.class.getName(), found.getComponent().getClassName());

        AddFriendResultActivity result = Robolectric.buildActivity(AddFriendResultActivity.class, found).setup().get();
        result.findViewById(R.id.layout_personal_bottom_cancle).performClick();
        AppTest.waitUntil(() -> befriended("10002", 10003));
        assertTrue(befriended("10002", 10003));
    }
}
