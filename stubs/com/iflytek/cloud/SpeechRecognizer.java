// Stand-in for iFlytek's SpeechRecognizer (no microphone, no network): what it "hears" is the
// text given to feed(text) by a test, or by the start command through the system property
// speech.feed. A session answers that text as the app parses it ({"ws":[{"cw":[{"w":...}]}]})
// when it is stopped, or vad_eos ms (default 1000) after the text was heard. Stopped without
// text, or with none heard within vad_bos ms (default 4000), it answers error 10118 (no speech).
// Callbacks run on the main looper. The audio file asked for with asr_audio_path is written as a
// WAV of silence as long as the session.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String fed = System.getProperty("speech.feed");
    private static SpeechRecognizer listening;

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private long startTime;
    private final Runnable endOfSpeech = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    /**
     * Initialisation always reports code 0 here, while iFlytek's SDK reports a nonzero error code
     * when setup fails.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** Test hook: the text the recognizer hears next (answered by the listening session, if any). */
    public static void feed(String text) {
        synchronized (SpeechRecognizer.class) {
            fed = text;
            if (listening != null) {
                listening.heard();
            }
        }
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * This always returns 0 and never fails to start, while iFlytek's recognizer returns a nonzero
     * error code when a session cannot begin.
     */
    public int startListening(RecognizerListener listener) {
        synchronized (SpeechRecognizer.class) {
            if (listening != null) {
                listening.cancel();
            }
            this.listener = listener;
            listening = this;
            startTime = SystemClock.uptimeMillis();
            if (fed != null) {
                heard();
            } else {
                String vadBos = params.get("vad_bos");
                MAIN.postDelayed(endOfSpeech, vadBos != null ? Long.parseLong(vadBos) : 4000);
            }
        }
        return 0;
    }

    public void stopListening() {
        MAIN.post(endOfSpeech);
    }

    public void cancel() {
        synchronized (SpeechRecognizer.class) {
            MAIN.removeCallbacks(endOfSpeech);
            if (listening == this) {
                listening = null;
            }
        }
    }

    public void destroy() {
        cancel();
    }

    private void heard() {
        MAIN.removeCallbacks(endOfSpeech);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listening == SpeechRecognizer.this) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        String vadEos = params.get("vad_eos");
        MAIN.postDelayed(endOfSpeech, vadEos != null ? Long.parseLong(vadEos) : 1000);
    }

    private void end() {
        String text;
        synchronized (SpeechRecognizer.class) {
            MAIN.removeCallbacks(endOfSpeech);
            if (listening != this) {
                return;
            }
            listening = null;
            text = fed;
            fed = null;
        }
        writeAudio(SystemClock.uptimeMillis() - startTime);
        listener.onEndOfSpeech();
        if (text == null) {
            listener.onError(new SpeechError(10118, "no speech"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws));
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(10118, e.getMessage()));
        }
    }

    /** 16 kHz mono 16-bit PCM WAV of silence. */
    private void writeAudio(long millis) {
        String path = params.get("asr_audio_path");
        if (path == null) {
            return;
        }
        int dataSize = (int) (millis * 16000 / 1000) * 2;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        } catch (IOException e) {
            listener.onError(new SpeechError(20006, e.getMessage()));
        }
    }
}
