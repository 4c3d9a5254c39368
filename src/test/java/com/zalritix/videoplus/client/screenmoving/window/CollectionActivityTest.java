package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;

/**
 * A favourite added on the server is listed, and deleting it removes it from both list and server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void c10_addedFavouriteIsListedAndGoneAfterDelete() throws Exception {
        logIn(10003, "13800000003", "老王");
        // a favourite as the detail page's addCollection2 sends it
        post("/integration/2.0/addCollection", "uid", "10003", "objectId", "102", "objectName", "欢乐喜剧", "businessType", "vod", "playType", "vod");
        Intent intent = new Intent(RuntimeEnvironment.application, CollectionActivity.class).putExtra("uid", 10003L).putExtra("isOther", false);
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        final ListView list = (ListView) favourites.findViewById(R.id.activity_minecollection_listCollection);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is matched by name, but the server check at 692 uses objectId 102.
            if ("欢乐喜剧".equals(((UserBehavior) list.getAdapter().getItem(i)).objectName)) row = i;
        }
        assertTrue(row >= 0);

        // The count is taken before editing, so one delete must leave exactly count - 1.
        final int count = list.getAdapter().getCount();
        // This enters edit mode, where each row shows a delete button.
        favourites.findViewById(R.id.fragment_layout_top_righttext).performClick();
        Thread.sleep(500); // a tap more than CommonUtil.isFastClick's 500 ms after any earlier delete, as a user's
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_right_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == count - 1);
        assertFalse(post("/integration/2.0/queryCollection", "uid", "10003").getJSONArray("data").toString().contains("\"objectId\":\"102\""));
    }
}
