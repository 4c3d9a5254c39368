package com.zalritix.videoplus.client.statistics;

import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S15: a log line goes through the local statistics server (started with the app) to the server's logger. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Test
    public void s15_logLineIsUploadedToLogger() throws Exception {
        TestBackend.start();
        StatisticsReporter.getInstance().sendLog("605", "AppSearch", "text=s15");
        final long sent = System.currentTimeMillis();
        // Gives the local statistics server 2 s to pass the line on before it is stopped.
        AppTest.waitUntil(() -> System.currentTimeMillis() - sent > 2000);
        HttpStatisticsNative.getInstance().stopHttpd();
        AppTest.waitUntil(() -> {
            for (String line : TestBackend.start().logLines()) {
                // The logger receives the module, action and content from sendLog as query
                // parameters.
                if (line.contains("module=605&action=AppSearch&content=text=s15")) return true;
            }
            return false;
        });
    }
}
