// Stand-in for iFlytek's SpeechUtility: the SDK set-up with the app id. The stand-in recognizer
// needs no account or network, so there is nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    /**
     * params, which carries the app id, is ignored here, while iFlytek's createUtility sets up the
     * SDK with it.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
