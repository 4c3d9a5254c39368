package com.zalritix.videoplus.client.screenmoving.window;

import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static com.zalritix.videoplus.client.screenmoving.AppTest.logIn;
import static com.zalritix.videoplus.client.screenmoving.AppTest.startTv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import tv.TvBox;

@RunWith(RobolectricTestRunner.class)
public class LocalCastScreenActivityTest {

    @Test
    public void t5_aPhotoOfTheMediaStoreIsCastAndTheTvAccepts() throws Exception {
        // The TV is started before the phone connects, so it is there to be listed and to receive
        // the cast.
        final TvBox box = startTv();
        logIn(10001, "13800000001", "小明");
        MsConnectManager.getInstance().reconnect();
        XmppManager.getInstance().startXmpp();
        // Both waits must succeed, otherwise castScreen would have no TV to send to.
        assertTrue("the phone is on XMPP", waitUntil(() -> XmppManager.getInstance().isConnected()));
        assertTrue("the bound TV is listed", waitUntil(() -> !MsConnectManager.getTvList().isEmpty()));
        // The media provider is installed before a row is inserted into it.
        AlbumTestSupport.MediaStore.install();
        // nanoTime keeps the file name unique per run; the name is also written into the bytes, so
        // the download below can only match this run's upload.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/t5_" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), ("t5 photo " + photo.getName()).getBytes("UTF-8"));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        final LocalCastScreenActivity screen = Robolectric.buildActivity(LocalCastScreenActivity.class).setup().get();
        screen.findViewById(R.id.fragment_castscreen_index_photo).performClick();
        assertTrue(waitUntil(() -> screen.findViewById(R.id.fragment_castscreen_photo_gridview) != null
                && ((GridView) screen.findViewById(R.id.fragment_castscreen_photo_gridview)).getChildCount() == 1));
        GridView grid = (GridView) screen.findViewById(R.id.fragment_castscreen_photo_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Casts recorded earlier are cleared so that only the one started next is read.
        box.casts.clear();
        screen.castScreen(grid);

        assertTrue("the TV received the cast", waitUntil(() -> !box.casts.isEmpty()));
        JSONObject cast = new JSONObject(box.casts.get(0));
        assertEquals("photo", cast.getString("playerType"));
        // The URL the TV received must serve the photo's bytes; the "\\A" delimiter reads the
        // whole stream as one token.
        try (InputStream in = new URL(cast.getString("url")).openStream()) {
            assertEquals("the uploaded photo", "t5 photo " + photo.getName(), new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // The accept shows as a toast with its own view, so its text is read from that view once
        // the loading dialog has closed.
        assertTrue("the TV's accept is shown", waitUntil(() -> !screen.dialog.isShowing() && ShadowToast.getLatestToast() != null
                && RuntimeEnvironment.getApplication().getString(R.string.castscreen_accept_msg).equals(((TextView) ShadowToast.getLatestToast()
                        .getView().findViewById(R.id.popupwindow_castscreen_loading_text)).getText().toString())));
    }
}
