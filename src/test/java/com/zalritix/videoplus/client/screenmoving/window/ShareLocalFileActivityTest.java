package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareLocalFileActivityTest {

    /** The share messages friend 10002 has from 10001 for the given content path. */
    private static JSONObject shareTo10002(String path) throws Exception {
        JSONArray messages = AppTest.post("/message/history", new JSONObject().put("uid", "10002").put("pageSize", "50")).getJSONArray("list");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if ("26".equals(m.optString("type")) && path.equals(new JSONObject(m.getString("content")).optString("path"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void a4_sharesLocalPhotoToFriend() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a4_" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(("a4 photo " + photo.getName()).getBytes("UTF-8"));
        }
        final String md5 = CommonUtil.getFileMd5(photo);

        // as AlbumDetailActivity's share button opens the share board, whose "friends" opens the friend picker
        Intent board = new Intent().putExtra("path", photo.getPath()).putExtra("type", 1);
        ShareBordTimePictureActivity share = Robolectric.buildActivity(ShareBordTimePictureActivity.class, board).setup().get();
        share.findViewById(R.id.layout_share_bord_imageview_myfriend).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareLocalFileActivity.class.getName(), pick.getComponent().getClassName());

        ShareLocalFileActivity activity = Robolectric.buildActivity(ShareLocalFileActivity.class, pick).setup().get();
        final GridView friends = (GridView) activity.findViewById(R.id.activity_share_gridview);
        AppTest.waitUntil(() -> friends.getAdapter().getCount() > 0 && friends.getChildCount() > 0);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        activity.findViewById(R.id.activity_share_sendshare).performClick();
        AppTest.waitUntil(() -> shareTo10002(md5) != null);
        JSONObject message = shareTo10002(md5);
        assertNotNull(message);
        assertEquals("10001", message.getJSONObject("from").getString("uid"));
    }

    @Test
    public void a4_aPhotoThatIsGoneFailsTheShareOnScreen() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/a4_gone_" + System.nanoTime() + ".jpg");
        Intent board = new Intent().putExtra("path", gone.getPath()).putExtra("type", 1);
        final ShareBordTimePictureActivity share = Robolectric.buildActivity(ShareBordTimePictureActivity.class, board).setup().get();
        share.findViewById(R.id.layout_share_bord_imageview_weixin).performClick();
        share.findViewById(R.id.activity_sharebordtime_button_confirm).performClick();
        AppTest.waitUntil(share::isFinishing);
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.popupwindow_castscreen_loading_text);
        assertEquals(share.getString(R.string.share_failed), tip.getText().toString());
        assertTrue(share.findViewById(R.id.activity_sharebordtime_button_cancel).isEnabled());
    }
}
