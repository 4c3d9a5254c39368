package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Covers adding a friend found by phone number, and the friend list showing them without
 * reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    /** Whether the list shows the friend uid. */
    private static boolean lists(ListView list, long uid) {
        // A null adapter means the list has not loaded yet, and counts as not listed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((Friend) list.getAdapter().getItem(i)).getFriend_uid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void f2_theUserFoundByPhoneNumberIsListedOnceAdded() throws Exception {
        AppTest.logIn(10003, "13800000003", "老王");
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.fragment_personal_list_friendinf);
        // Waiting for the adapter keeps the check below from passing only because nothing has
        // loaded.
        AppTest.waitUntil(() -> list.getAdapter() != null);
        // This fails if 10002 is already a friend of 10003, so the backend must start with them
        // unlinked.
        assertFalse(lists(list, 10002));
        friends.findViewById(R.id.img_right).performClick();
        Intent open = shadowOf(friends).getNextStartedActivity();
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.activity_addfriend_edit_frisearch)).setText("13800000002");
        activity.findViewById(R.id.activity_addfriend_imag_friendsearch).performClick();
        // The search is asynchronous, and the result page opens only once it returns.
        AppTest.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendResultActivity.class.getName(), found.getComponent().getClassName());

        AddFriendResultActivity result = Robolectric.buildActivity(AddFriendResultActivity.class, found).setup().get();
        // On the result page this bottom button adds the friend, whatever its id says.
        result.findViewById(R.id.layout_personal_bottom_cancle).performClick();
        // The list on the already open friend screen has to refresh by itself.
        assertTrue("the list shows the new friend", AppTest.waitUntil(() -> lists(list, 10002)));
    }
}
