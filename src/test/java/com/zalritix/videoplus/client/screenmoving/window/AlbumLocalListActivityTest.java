package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.entity.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local album lists photos and videos from the media store. Opening them sends type 1 for
 * photos and type 2 for videos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumLocalListActivityTest {

    @Test
    public void a2_listsMediaStorePhotosAndVideoAndOpensThem() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // This must run before the inserts below, so the rows go to this provider.
        AlbumTestSupport.MediaStore.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"a2_1.jpg", "a2_2.png"}) {
            ContentValues photo = new ContentValues();
            // Photos get only a path and a MIME type. Any other column the screen asks for comes
            // back null.
            photo.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/" + name);
            photo.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith("png") ? "image/png" : "image/jpeg");
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media._ID, 7);
        video.put(MediaStore.Video.Media.TITLE, "a2");
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "a2.mp4");
        video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/a2.mp4");
        // This is in milliseconds and comes back unchanged as the "len" extra at 507.
        video.put(MediaStore.Video.Media.DURATION, 12000);
        video.put(MediaStore.Video.Media.ALBUM, "DCIM");
        video.put(MediaStore.Video.Media.SIZE, 1024);
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

        AlbumLocalListActivity activity = Robolectric.buildActivity(AlbumLocalListActivity.class).setup().get();
        final GridView photos = (GridView) activity.findViewById(R.id.fragment_castscreen_photo_gridview);
        // The grid fills asynchronously, so the test waits for both photos.
        AppTest.waitUntil(() -> photos.getAdapter().getCount() == 2);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        // Switches to the video tab, whose grid is filled separately.
        activity.findViewById(R.id.album_video).performClick();
        final GridView videos = (GridView) activity.findViewById(R.id.fragment_castscreen_video_gridview);
        AppTest.waitUntil(() -> videos.getAdapter().getCount() == 1);
        assertEquals("a2.mp4", ((VideoInfo) videos.getAdapter().getItem(0)).getDisplayName());

        videos.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a2.mp4", open.getStringExtra("path"));
        assertEquals(12000, open.getIntExtra("len", 0));
        // Type 2 marks a local video, as opposed to 1 for a photo.
        assertEquals(2, open.getIntExtra("type", 0));
    }
}
