package com.elvatro.framework.dispatch;

import java.util.ArrayList;

/**
 * What the LAN discovery (UdpDiscovery, APP mode) tells the dispatcher.
 */
public interface IUdpSearcher {

    /** A TV announced itself on the local network (its tag). */
    void onTvFound(String tag);

    /** A distrusted TV answered the phone's hello: it is on the phone's network. */
    void onTvLost(String tvUid);

    /** A TV greeted the phone unasked (it has just started). */
    void onTvHello(String deviceTag);

    /** The distrusted TVs (uids) that did not answer the hello in time. */
    void onTvsExpired(ArrayList<String> insideIps);
}
