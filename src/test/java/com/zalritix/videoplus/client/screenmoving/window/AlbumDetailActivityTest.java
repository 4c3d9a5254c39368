package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    private static JSONObject albumItem(String md5) throws Exception {
        JSONArray items = AppTest.post("/photo/queryPhoto", new JSONObject().put("uid", "10003").put("albumId", "20001")).getJSONArray("photoList");
        for (int i = 0; i < items.length(); i++) {
            if (md5.equals(items.getJSONObject(i).optString("md5"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Lists the TV 20001 bound to user 10001, as the device list after log-in holds it. */
    private static Devices listBoundTv() {
        Devices tv = new Devices();
        tv.setUserId("20001");
        tv.setTvAnonymousUid("20001");
        tv.setjId("tv20001@localhost");
        tv.setTvName("客厅电视");
        tv.setState("TOGETHER_DIFF_NET");
        tv.setRelationType("DEFAULTUSER");
        MsConnectManager.getTvList().add(tv);
        return tv;
    }

    private static File newPhoto(String name) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + "_" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write((name + " photo " + photo.getName()).getBytes("UTF-8"));
        }
        return photo;
    }

    @Test
    public void a3_castPhotoIsUploadedToCloudAlbumThenDeleted() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        Devices tv = listBoundTv();
        ViewPlusApplication.currentDevice = tv;
        Prefs.putString2("device_id", "20001");
        File photo = newPhoto("a3");
        final String md5 = CommonUtil.getFileMd5(photo);
        ViewPlusApplication.getInstance().wordList = new ArrayList<>(Arrays.asList(photo.getPath()));

        Intent local = new Intent().putExtra("path", photo.getPath()).putExtra("position", 0).putExtra("type", 1);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, local).setup().get();
        detail.findViewById(R.id.album_screencast_layout).performClick();
        AppTest.waitUntil(() -> albumItem(md5) != null);
        JSONObject uploaded = albumItem(md5);
        assertNotNull(uploaded);

        // listed in the TV's cloud album, opened from there in cloud mode, deleted
        AlbumYunListActivity album = Robolectric.buildActivity(AlbumYunListActivity.class,
                new Intent().putExtra("albumid", "20001").putExtra("name", "客厅")).setup().get();
        final ListView list = (ListView) album.findViewById(R.id.album_yun_listview);
        AppTest.waitUntil(() -> list.getAdapter().getCount() > 0);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uploaded.getString("url").equals(((AlbumYunItem) list.getAdapter().getItem(i)).mediaUrl)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("type", 0));
        AlbumDetailActivity cloud = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().get();
        cloud.findViewById(R.id.img_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_album_ok_button).performClick();
        AppTest.waitUntil(() -> albumItem(md5) == null);
        assertEquals(null, albumItem(md5));
    }

    @Test
    public void a4_rotateBeforeAnyCastAsksToConnectTheTv() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // the TV 20001 bound to user 10001 is listed, but no cast has picked a current device yet
        listBoundTv();
        ViewPlusApplication.currentDevice = null;
        File photo = newPhoto("a4");
        ViewPlusApplication.getInstance().wordList = new ArrayList<>(Arrays.asList(photo.getPath()));

        Intent local = new Intent().putExtra("path", photo.getPath()).putExtra("position", 0).putExtra("type", 1);
        final AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, local).setup().get();
        detail.findViewById(R.id.activity_photo_detail_album_rightrotate).performClick();
        AppTest.waitUntil(() -> detail.getString(R.string.castscreen_noconnect_notice).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.castscreen_noconnect_notice), ShadowToast.getTextOfLatestToast());
    }
}
