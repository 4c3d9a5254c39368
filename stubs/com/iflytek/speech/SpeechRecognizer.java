// Stand-in for the older iFlytek SDK's SpeechRecognizer (no microphone, no network): what it
// "hears" is the text given to feed(text) by a test. When listening stops it answers that text,
// or error 10118 (no speech) without one. Callbacks run on the main looper.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class SpeechRecognizer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String fed;

    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, String params) {
        return new SpeechRecognizer();
    }

    /** Test hook: the text the recognizer hears next. */
    public static synchronized void feed(String text) {
        fed = text;
    }

    /** No audio is captured, so the rate changes nothing. */
    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void startListening(final RecognizerListener listener, String grammar, String params, String states) {
        this.listener = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
    }

    public void stopListening() {
        final RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        final String text;
        synchronized (SpeechRecognizer.class) {
            text = fed;
            fed = null;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                current.onEndOfSpeech();
                if (text == null) {
                    current.onEnd(new SpeechError(10118, "no speech"));
                    return;
                }
                ArrayList<RecognizerResult> results = new ArrayList<>();
                results.add(new RecognizerResult(text));
                current.onResults(results, true);
                current.onEnd(null);
            }
        });
    }

    public void cancel() {
        final RecognizerListener current = listener;
        listener = null;
        if (current != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    current.onCancel();
                }
            });
        }
    }
}
