// Stand-in for the older iFlytek SDK's MscSetting: the SDK's log and network-check switches. The
// stand-in recognizer neither logs nor uses the network, so they change nothing.
package com.iflytek.resource;

public class MscSetting {

    public static void setShowLog(boolean show) {
    }

    public static void setCheckNetwork(boolean check) {
    }
}
