package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    @Test
    public void a1_listsCloudAlbumAndLocalTileThenAlbumItems() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        AlbumTestSupport.MediaStore.install();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/a1.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // an item in the album of the TV 20001 that user 10001 is bound to
        String url = "http://127.0.0.1/files/a1_" + System.nanoTime() + ".png";
        AppTest.post("/photo/addPhoto", new JSONObject().put("userId", "20001").put("url", url).put("type", "PHOTO").put("md5", "a1"));

        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.album_list_gridview);
        AppTest.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);

        // the local album is the last tile
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        assertEquals(AlbumLocalListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("20001", open.getStringExtra("albumid"));

        AlbumYunListActivity album = Robolectric.buildActivity(AlbumYunListActivity.class, open).setup().get();
        final ListView list = (ListView) album.findViewById(R.id.album_yun_listview);
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(url, ((AlbumYunItem) list.getAdapter().getItem(0)).mediaUrl);
    }
}
