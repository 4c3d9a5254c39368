package com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity;

import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.jstp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.TvBox;

import static com.zalritix.videoplus.client.screenmoving.AppTest.pickTv;
import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TouchActivityTest {

    @Test
    public void t7_backKeyOfTheTouchPadReachesTheTv() throws Exception {
        final TvBox box = pickTv();
        // Keys left from earlier tests on the same box are cleared, so contains(4) sees only this
        // click.
        box.keys.clear();
        TouchActivity touch = Robolectric.buildActivity(TouchActivity.class).setup().get();
        touch.findViewById(R.id.touch_back).performClick();
        // 4 is Android's KEYCODE_BACK, and the key reaches the box later, so it is polled for.
        assertTrue("BACK (4) reached the TV", waitUntil(() -> box.keys.contains(4)));
    }
}
