package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The program share (type 6) uid has been sent for the series, or null. */
    static JSONObject shareOf(String uid, String seriesId) throws Exception {
        // Only the first 50 history entries are searched, so a match beyond them is not found.
        JSONArray list = AppTest.post("/message/history", new JSONObject().put("uid", uid).put("pageSize", "50")).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            // content is itself a JSON string and is parsed again; a type 6 message whose content
            // is not JSON throws here.
            if ("6".equals(m.optString("type")) && seriesId.equals(new JSONObject(m.getString("content")).optString("programSeriesId"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void f9_sharesTheProgramWithAFriend() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // the player bundle, as the share board passes it on
        Intent open = new Intent().putExtra("videoType", "vod").putExtra("programName", "f9 节目").putExtra("programSeriesId", "f9series")
                .putExtra("programId", "f9p1").putExtra("datePoint", 95000).putExtra("sharecontent", "&type=vod").putExtra("startTime", "").putExtra("endTime", "");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.activity_share_gridview);
        // performItemClick needs the laid-out child view, so the wait is for children, not only
        // adapter data.
        AppTest.waitUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Only friend 10002 is selected; if that friend is missing, nothing is sent and the
            // assertNotNull below fails.
            if (((Friend) grid.getAdapter().getItem(i)).getFriend_uid() == 10002) {
                // getChildAt uses the adapter index, which matches only while every item is laid
                // out from the top.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        activity.findViewById(R.id.activity_share_sendshare).performClick();
        AppTest.waitUntil(() -> shareOf("10002", "f9series") != null);
        JSONObject share = shareOf("10002", "f9series");
        assertNotNull(share);
        assertEquals("10001", share.getJSONObject("from").getString("uid"));
    }
}
