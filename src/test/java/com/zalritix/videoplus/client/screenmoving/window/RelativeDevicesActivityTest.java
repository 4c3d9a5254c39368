package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elvatro.framework.MsManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalritix.videoplus.client.screenmoving.AppTest.logIn;
import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelativeDevicesActivityTest {

    @After
    public void tearDown() {
        XmppManager.getInstance().disconnect();
    }

    /** The user logged in, the main screen in the foreground on its personal tab, on XMPP and the multi-screen link. */
    private static MainActivity personalTab(long uid, String phoneNo, String nickName) throws Exception {
        logIn(uid, phoneNo, nickName);
        AppTest.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.onTop(MainActivity.class);
        main.findViewById(R.id.mPerson_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTest.startXmpp();
        AppTest.connectXmpp();
        MsConnectManager.getInstance().reconnect();
        return main;
    }

    @Test
    public void t1_listsTheTvBoundFromItAndUnbindingRemovesIt() throws Exception {
        MainActivity main = personalTab(10003, "13800000003", "老王");
        main.findViewById(R.id.fragment_personal_window_textview_family).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RelativeDevicesActivity.class.getName(), open.getComponent().getClassName());
        RelativeDevicesActivity screen = Robolectric.buildActivity(RelativeDevicesActivity.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.devices_list_view);
        assertEquals(0, list.getAdapter().getCount());

        screen.findViewById(R.id.img_right).performClick();
        AppTest.scan(shadowOf(screen).getNextStartedActivity(), "http://127.0.0.1/tv?tvUid=20002");
        final View empty = screen.findViewById(R.id.device_list_null);
        assertTrue("the bound TV is listed", waitUntil(() -> empty.getVisibility() == View.GONE && list.getAdapter().getCount() == 1));
        Devices tv = (Devices) list.getAdapter().getItem(0);
        assertEquals("20002", tv.getTvAnonymousUid());

        screen.onClick(0, tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();
        assertTrue("unbound", waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("the TV left the list", 0, list.getAdapter().getCount());
        assertFalse("the server no longer binds it", MsManager.queryDevices("10003", "default").contains("20002"));
    }

    @Test
    public void t2_aTvScannedFromThePersonalTabIsPaired() throws Exception {
        MainActivity main = personalTab(10002, "13800000002", "小红");
        assertFalse(MsManager.queryDevices("10002", "default").contains("20002"));
        main.findViewById(R.id.fragment_personal_window_textview_scan).performClick();
        AppTest.scan(shadowOf(main).getNextStartedActivity(), "http://127.0.0.1/tv?tvUid=20002");
        // bound, the main screen opens the paired TVs (after any screen that a pushed message opened)
        final Intent[] paired = new Intent[1];
        assertTrue(waitUntil(() -> (paired[0] = shadowOf(main).getNextStartedActivity()) != null
                && RelativeDevicesActivity.class.getName().equals(paired[0].getComponent().getClassName())));
        // the screen shows the link's TV list, which the relation-change message refreshes on its own thread
        assertTrue(waitUntil(() -> MsConnectManager.getTvList().size() == 1));
        RelativeDevicesActivity screen = Robolectric.buildActivity(RelativeDevicesActivity.class, paired[0]).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.devices_list_view);
        assertTrue("the TV is listed", waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("20002", ((Devices) list.getAdapter().getItem(0)).getTvAnonymousUid());
    }
}
