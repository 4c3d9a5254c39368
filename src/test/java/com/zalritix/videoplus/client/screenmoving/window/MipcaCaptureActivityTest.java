package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MipcaCaptureActivityTest {
    private ActivityResult posted;

    @Subscribe
    public void onResult(ActivityResult result) {
        if (result.data != null) posted = result; // the scanner's result carries its text; a live XMPP session's notices carry none
    }

    /** Opens the scanner as the named screen does, shows it a preview frame holding the QR of text, returns what it posted. */
    private ActivityResult scan(String activityName, String text) throws Exception {
        posted = null;
        AppTest.scan(new Intent().putExtra("activityName", activityName), text);
        AppTest.waitUntil(() -> posted != null);
        return posted;
    }

    @Test
    public void a6_scannedTvAndFriendCodesGoToTheScreensThatAsked() throws Exception {
        MainThreadBus.getInstance().register(this);
        try {
            ActivityResult tv = scan("RelateDevice", "http://127.0.0.1/tv?tvUid=20002");
            assertNotNull(tv);
            assertEquals(AppConstants.scanRequestCode, tv.requestCode);
            assertEquals(AppConstants.scanResultCode, tv.resultCode);
            assertEquals("http://127.0.0.1/tv?tvUid=20002", tv.data.getExtras().getString("result"));

            ActivityResult friend = scan("AddFriend", "{\"userid\":10003}");
            assertNotNull(friend);
            assertEquals(AppConstants.resultCodeAddFriendScan, friend.requestCode);
            assertEquals(AppConstants.requestCodeAddFriendScan, friend.resultCode);
            assertEquals("{\"userid\":10003}", friend.data.getExtras().getString("result"));
        } finally {
            MainThreadBus.getInstance().unregister(this);
        }
    }
}
