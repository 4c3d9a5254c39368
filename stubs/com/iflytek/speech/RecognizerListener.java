// Stand-in for the older iFlytek SDK's RecognizerListener: the events of one listening session.
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
    void onBufferReceived(byte[] buffer, int size);

    /** error is null when the session ended with results. */
    void onEnd(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResults(ArrayList<RecognizerResult> results, boolean isLast);

    void onCancel();
}
