// Stand-in for the older iFlytek SDK's SpeechError: why a session gave no result (10118: no
// speech heard).
package com.iflytek.speech;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDesc() {
        return getMessage();
    }
}
