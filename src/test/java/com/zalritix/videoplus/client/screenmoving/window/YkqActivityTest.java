package com.zalritix.videoplus.client.screenmoving.window;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tv.TvBox;

import static com.zalritix.videoplus.client.screenmoving.AppTest.logIn;
import static com.zalritix.videoplus.client.screenmoving.AppTest.startTv;
import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YkqActivityTest {

    @After
    public void endSession() {
        XmppManager.getInstance().disconnect();
    }

    @Test
    public void t3_keysPressedOnTheRemoteReachTheTvInTheirOrder() throws Exception {
        final TvBox box = startTv();
        // Clears keys left by earlier tests so the order check sees only these presses.
        box.remoteKeys.clear();
        logIn(10001, "13800000001", "小明");
        ViewPlusApplication.currentDevice = null; // the link picks 10001's TV, whatever an earlier test left
        // The multi-screen link is restarted before XMPP so the log-in picks the TV again.
        MsConnectManager.getInstance().reconnect();
        XmppManager.getInstance().startXmpp();
        assertTrue("the phone is on XMPP", waitUntil(() -> XmppManager.getInstance().isConnected()));
        waitUntil(() -> ViewPlusApplication.currentDevice != null);
        YkqActivity remote = Robolectric.buildActivity(YkqActivity.class).setup().get();
        // Home appears twice, so both order and repeats are checked.
        int[] keys = {R.id.fragment_ykq_connect_success_mHomeKey, R.id.fragment_ykq_connect_success_mMenuKey,
                R.id.fragment_ykq_connect_success_mBackKey, R.id.fragment_ykq_connect_success_mOKKey, R.id.fragment_ykq_connect_success_mHomeKey};
        for (int key : keys) {
            // the TV list, refilled when a relation-change push arrives, is there to send to
            waitUntil(() -> !MsConnectManager.getTvList().isEmpty());
            remote.findViewById(key).performClick();
        }
        assertTrue("the keys reached the TV", waitUntil(() -> box.remoteKeys.size() >= keys.length));
        // The OK key reaches the TV as "center".
        assertEquals(Arrays.asList("home", "menu", "back", "center", "home"), box.remoteKeys);
    }
}
