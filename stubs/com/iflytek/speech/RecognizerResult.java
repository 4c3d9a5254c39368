// Stand-in for the older iFlytek SDK's RecognizerResult: the recognized text.
package com.iflytek.speech;

public class RecognizerResult {
    public String text;

    public RecognizerResult(String text) {
        this.text = text;
    }
}
