package com.zalritix.videoplus.client.screenmoving.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import tv.TvBox;

import static com.zalritix.videoplus.client.screenmoving.AppTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsConnectManagerTest {

    @Test
    public void t9_startsTheLinkListsTheBoundTvAndFindsItOnTheSameNetwork() throws Exception {
        TvBox.start();
        logIn(10001, "13800000001", "小明");
        ConnectivityManager connectivity = (ConnectivityManager) ViewPlusApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi one before reconnect, since the TV is
        // meant to be found on the same network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MsConnectManager.getInstance().reconnect();
        assertTrue(MsConnectManager.mcStarted);
        assertEquals("20001", ViewPlusApplication.currentDevice.getTvAnonymousUid());

        String state = "";
        // This allows at most 40 rounds of about 250 ms, roughly 10 seconds. The loop stops as
        // soon as the first listed TV reports TOGETHER_SAME_NET.
        for (int i = 0; i < 40 && !"TOGETHER_SAME_NET".equals(state); i++) {
            // the relation server asks (XMPP type 22) to check the distrusted TVs again
            MsConnectManager.requestDistrustTvs("10001");
            // The main looper is idled so the work the request posted there runs before the list
            // is read.
            ShadowLooper.idleMainLooper();
            Thread.sleep(250);
            List<Devices> tvs = MsConnectManager.getInstance().fetchDevicesByType("10001", "default");
            // An empty list leaves the state empty, and the loop goes on.
            state = tvs.isEmpty() ? "" : tvs.get(0).getState();
        }
        assertEquals("the TV answered the hello on the LAN", "TOGETHER_SAME_NET", state);
        // Stopping the link has to clear the TV list with it.
        MsConnectManager.stop3();
        assertTrue(MsConnectManager.getTvList().isEmpty());
    }
}
