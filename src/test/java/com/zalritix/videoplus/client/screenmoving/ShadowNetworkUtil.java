package com.zalritix.videoplus.client.screenmoving;

import garletro.link.core.multiscreen.a.NetworkUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * The phone's LAN address (the mirror request's mIp) as the app picks it; on a test machine whose
 * only interface is loopback, where the pick finds none, 127.0.0.1, at which the TV stand-in runs.
 */
@Implements(NetworkUtil.class)
public class ShadowNetworkUtil {

    @Implementation
    protected static Inet4Address getLocalInet4Address() throws Exception {
        // Item 0 is taken as the address; null means the pick found no interface.
        Object[] items = NetworkUtil.findLocalInterfaceAndAddress();
        // A dotted literal resolves to an Inet4Address without a lookup, so the cast holds.
        return items != null ? (Inet4Address) items[0] : (Inet4Address) InetAddress.getByName("127.0.0.1");
    }
}
