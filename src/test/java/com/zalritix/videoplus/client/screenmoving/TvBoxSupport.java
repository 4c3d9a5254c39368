package com.zalritix.videoplus.client.screenmoving;

import garletro.link.core.connect.upnps.DeviceDiscover;
import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;

import org.cybergarage.upnp.Device;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import tv.TvBox;

/** The TV stand-in as the box picked on the device tab, and bounded waits. */
public final class TvBoxSupport {

    /** The TV stand-in, picked on the device tab as the box to control. */
    public static TvBox pickTv() throws Exception {
        TvBox box = TvBox.start();
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(new Device(box.location(), "魔百盒 " + box.tvUid,
                DeviceDiscover.DEVICE_TYPE, "uuid:tvbox-" + box.tvUid, "127.0.0.1"));
        return box;
    }

    /** Runs the main looper until done, at most about ten seconds. */
    public static boolean waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
