package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    /** Whether the list shows the row of uid under name. */
    static boolean lists(ListView list, long uid, String name) {
        // While the adapter is null this returns false, so callers can poll it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Friend friend = (Friend) list.getAdapter().getItem(i);
            // A fresh row is built with no convertView, so this reads the text the adapter binds
            // and not a field of the item.
            TextView shown = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.friend_list_item_name);
            // Both uid and shown name must match, so a remark shows up in place of the name.
            if (friend.getFriend_uid() == uid && name.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void f1_listsTheFriendsOfTheUser() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // as MainActivity opens it (no extras); 红红 is the remark 10001 gave 小红
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.fragment_personal_list_friendinf);
        AppTest.waitUntil(() -> lists(list, 10002, "红红"));
        // waitUntil's result is not checked, so this assertion reports the failure.
        assertTrue(lists(list, 10002, "红红"));
    }
}
