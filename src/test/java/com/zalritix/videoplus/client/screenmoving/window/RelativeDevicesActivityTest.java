package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.widget.ListView;

import com.elvatro.framework.MsManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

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

@RunWith(RobolectricTestRunner.class)
public class RelativeDevicesActivityTest {

    @Test
    public void t1_listsTheBoundTvAndUnbindingRemovesIt() throws Exception {
        logIn(10003, "13800000003", "老王");
        MsConnectManager.getInstance().reconnect();
        MsConnectManager.getMsManager().createRelation2("20002");
        MsConnectManager.getInstance().fetchDevicesByType("10003", "default");
        RelativeDevicesActivity screen = Robolectric.buildActivity(RelativeDevicesActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.devices_list_view);
        assertEquals(1, list.getAdapter().getCount());
        Devices tv = (Devices) list.getAdapter().getItem(0);
        assertEquals("20002", tv.getTvAnonymousUid());

        screen.onClick(0, tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();
        assertTrue("the TV left the list", waitUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse("the server no longer binds it", MsManager.queryDevices("10003", "default").contains("20002"));
    }

    @Test
    public void t2_bindsTheTvWhoseQrCodeWasScanned() throws Exception {
        logIn(10002, "13800000002", "小红");
        MsConnectManager.getInstance().reconnect();
        RelativeDevicesActivity screen = Robolectric.buildActivity(RelativeDevicesActivity.class).setup().get();
        assertFalse(MsManager.queryDevices("10002", "default").contains("20002"));
        Intent scan = new Intent().putExtra("result", "http://127.0.0.1/tv?tvUid=20002");
        MainThreadBus.getInstance().post(new ActivityResult(AppConstants.scanRequestCode, AppConstants.scanResultCode, scan));
        assertTrue("the scan bound the TV", waitUntil(() -> MsManager.queryDevices("10002", "default").contains("20002")));
    }
}
