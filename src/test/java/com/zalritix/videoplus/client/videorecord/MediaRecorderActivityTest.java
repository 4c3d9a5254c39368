package com.zalritix.videoplus.client.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderActivityTest {

    /**
     * A single touch at (10, 10), with its down time equal to its event time.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void a5_holdToRecordThenConfirmReturnsClip() throws Exception {
        // the host's media: every clip plays 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaRecorderActivity activity = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();
        final MovieRecorderView recorder = (MovieRecorderView) activity.findViewById(R.id.movieRecorderView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
        // The fake holder only stores its callbacks, so surfaceCreated is delivered here by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        View controller = activity.findViewById(R.id.record_controller);
        touch(controller, MotionEvent.ACTION_DOWN);
        // Holds the button until the recorder's time count passes 12.
        AppTest.waitUntil(() -> recorder.getTimeCount() > 12);
        touch(controller, MotionEvent.ACTION_UP);
        final SurfaceVideoView review = (SurfaceVideoView) activity.findViewById(R.id.videoview);
        AppTest.waitUntil(() -> review.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yes_button).getVisibility());
        activity.findViewById(R.id.yes_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        File clip = recorder.getmRecordFile();
        assertTrue(clip.exists());
        assertEquals(clip.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The length returned is the 3000 ms the media provider reports.
        assertEquals(3000, shadowOf(activity).getResultIntent().getIntExtra("len", 0));
    }
}
