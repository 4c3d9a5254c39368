package com.zalritix.videoplus.client.screenmoving.multiscreen.views.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.DeviceListPopup;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity.TouchActivity;

import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import tv.TvBox;

import static com.zalritix.videoplus.client.screenmoving.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayMainFragmentTest {

    @Test
    public void t8_findsTheTvOnTheNetworkAndPicksIt() throws Exception {
        final TvBox box = TvBox.start();
        // No device is selected at the start, so the current device read later must come from the
        // pick.
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayMainFragment tab = new DisplayMainFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final TextView status = (TextView) tab.getView().findViewById(R.id.fragment_display_main_status);
        assertTrue("the TV was found", waitUntil(() -> "1台设备".equals(status.getText().toString())));

        tab.getView().findViewById(R.id.fragment_display_main_device_bar).performClick();
        // devicePopup is a private field read by reflection, and the name must match the field's.
        Field field = DisplayMainFragment.class.getDeclaredField("devicePopup");
        field.setAccessible(true);
        DeviceListPopup popup = (DeviceListPopup) field.get(tab);
        // Position 0 is the only device found, the box started above.
        popup.deviceList.performItemClick(null, 0, 0);
        assertEquals(box.location(), MultiScreenUpnpControlPoint.getInstance().getCurrentDevice().getLocation());

        tab.getView().findViewById(R.id.fragment_display_main_button_touch).performClick();
        // The touch screen starts directly on the click, so no wait is needed.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TouchActivity.class.getName(), next.getComponent().getClassName());
    }
}
