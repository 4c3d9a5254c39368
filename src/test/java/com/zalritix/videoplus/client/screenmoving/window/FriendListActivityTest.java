package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    private static boolean lists(ListView list, long uid, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Friend friend = (Friend) list.getAdapter().getItem(i);
            if (friend.getFriend_uid() == uid && name.equals(friend.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void f1_listsTheFriendsOfTheUser() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // as MainActivity opens it (no extras)
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.fragment_personal_list_friendinf);
        AppTest.waitUntil(() -> lists(list, 10002, "红红"));
        assertTrue(lists(list, 10002, "红红"));
    }
}
