package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityTest {

    @Test
    public void c9_listsOpensAndDeletesWatchHistory() throws Exception {
        logIn(10003, "13800000003", "老王");
        // a watch record as the player reports it
        post("/integration/2.0/addHistory", "uid", "10003", "objectId", "202", "objectName", "长安月", "businessType", "vod", "playType", "vod",
                "lastProgramId", "202_1", "lastProgramName", "第1集", "seriesNumber", "1", "seconds", "95");
        // isOther false shows the user's own history.
        Intent intent = new Intent(RuntimeEnvironment.application, BrowseHistoryActivity.class).putExtra("uid", 10003L).putExtra("isOther", false);
        BrowseHistoryActivity history = Robolectric.buildActivity(BrowseHistoryActivity.class, intent).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.activity_browsehistory_listHistory);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by objectId. If several match, the last one is kept.
            if ("202".equals(((UserBehavior) list.getAdapter().getItem(i)).objectId)) row = i;
        }
        assertTrue(row >= 0);

        list.performItemClick(null, row, row);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(TeleplayDetailsActivity.class.getName(), detail.getComponent().getClassName());
        ToPlayData play = (ToPlayData) detail.getSerializableExtra("ToPlayData");
        assertEquals("202", play.programSetId);
        // The recorded 95 seconds comes back as the start time, so playback resumes there.
        assertEquals(95, play.mediaStartTime);

        // The count is taken before editing, so one delete must leave exactly count - 1.
        final int count = list.getAdapter().getCount();
        // This enters edit mode, where each row shows a delete button.
        history.findViewById(R.id.fragment_layout_top_righttext).performClick();
        Thread.sleep(500); // a tap more than CommonUtil.isFastClick's 500 ms after any earlier delete, as a user's
        // A fresh row is built for this position, and its delete button is tapped.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_right_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == count - 1);
        // This checks that the record is also gone on the server, not only from the list.
        assertFalse(post("/integration/2.0/queryHistory", "uid", "10003").getJSONArray("data").toString().contains("\"objectId\":\"202\""));
    }
}
