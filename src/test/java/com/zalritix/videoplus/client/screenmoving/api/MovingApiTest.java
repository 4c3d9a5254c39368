package com.zalritix.videoplus.client.screenmoving.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalritix.videoplus.client.screenmoving.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every screen's server call: the answer reaches the caller on the main thread, a refusal or a server that is down its failure. */
@RunWith(RobolectricTestRunner.class)
public class MovingApiTest {
    private final List<String> answers = new ArrayList<>();
    private boolean onMainThread = true;
    private final MovingApi.ResultCallback2 callback = new MovingApi.ResultCallback2() {
        @Override
        public void onSuccess2(String result) {
            record("ok " + result);
        }

        @Override
        public void onFailure2(String result) {
            record("failed " + result);
        }
    };

    private void record(String answer) {
        // With &=, the flag stays false once any answer has arrived off the main thread.
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        answers.add(answer);
    }

    private String answer() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper so posted answers run.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns "none" when nothing arrived, so the assertions fail instead of hanging.
        return answers.isEmpty() ? "none" : answers.remove(0);
    }

    @Test
    public void answersReachTheCallerOnTheMainThreadAndRefusalsFail() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        MovingApi.login2(context, callback, "13800000003", "abc123");
        assertTrue(answer().startsWith("ok {"));
        MovingApi.login2(context, callback, "13800000003", "wrong");
        assertEquals("failed 手机号或密码错误", answer());
        String base = ApiUrls.boxApiBaseUrl;
        // Port 1 on loopback refuses the connection, as a server that is down would.
        ApiUrls.boxApiBaseUrl = "http://127.0.0.1:1";
        try {
            MovingApi.login2(context, callback, "13800000003", "abc123");
            assertTrue(answer().startsWith("failed "));
        } finally {
            ApiUrls.boxApiBaseUrl = base;
        }
        assertTrue(onMainThread);
    }
}
