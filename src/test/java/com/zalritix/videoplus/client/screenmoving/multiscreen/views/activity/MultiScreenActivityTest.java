package com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity;

import android.os.StrictMode;

import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.helper.PrefsHelper;

import garletro.link.core.connect.module.ClientState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.TvBox;

import static com.zalritix.videoplus.client.screenmoving.AppTest.pickTv;
import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {

    @After
    public void endRun() {
        // the screen's death policy stays with the process; the next test is a new run of the app
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void t6_mirrorsTheTvAndSendsBackToIt() throws Exception {
        final TvBox box = pickTv();
        // Keys left from an earlier test on the same box are cleared, so only this test's BACK
        // counts.
        box.keys.clear();
        ActivityController<MultiScreenActivity> controller = Robolectric.buildActivity(MultiScreenActivity.class).setup();
        final MultiScreenActivity mirror = controller.get();
        // The link is already running once setup returns, with no wait.
        assertEquals("running", ClientState.getInstance().getClientState());
        // the link's thread stores the maximum, then the current volume
        assertTrue("the TV's volume arrived", waitUntil(() -> PrefsHelper.getInt(mirror, "tv_volume_current", -1) == box.volume));
        // The maximum is read without waiting, because the link stores it before the current
        // volume the poll saw.
        assertEquals(box.maxVolume, PrefsHelper.getInt(mirror, "tv_volume_max", 0));
        assertTrue("the TV streams its picture", waitUntil(() -> box.videoPacketsSent > 5));
        mirror.findViewById(R.id.return_back).performClick();
        assertTrue("BACK (4) reached the TV", waitUntil(() -> box.keys.contains(4)));
        // The activity runs through pause, stop and destroy, so its teardown happens inside the
        // test.
        controller.pause().stop().destroy();
    }
}
