// Stand-in for the older iFlytek SDK's SpeechConfig: the sample rates.
package com.iflytek.speech;

public class SpeechConfig {
    public enum RATE {
        rate8k, rate11k, rate16k, rate22k
    }
}
