package com.zalritix.videoplus.client.screenmoving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric (run by the README's start command, not by the test run): the
 * host's part only. With the backend stand-in (and the TV stand-in, where built) running, it
 * builds the launcher activity as Android would, lets each screen run for a few seconds and
 * follows the screen it opens, printing each screen's activity class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static Object tv;

    @BeforeClass
    public static void services() throws Exception {
        TestBackend.start();
        try {
            tv = Class.forName("tv.TvBox").getMethod("start").invoke(null);
        } catch (Throwable e) {
            System.out.println("(no TV stand-in: " + e + ")");
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        if (tv != null) tv.getClass().getMethod("stop").invoke(tv);
        // start() returns the backend that is already running, so this stops that backend.
        TestBackend.start().stop();
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first MAIN/LAUNCHER activity of this package. get(0) throws if there is none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Must come before MainActivity binds WordFilterService.
        AppTest.bindServices();
        // Code that checks the storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At most 5 screens; the loop stops early once a screen starts no activity.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            print(activity);
            long end = System.currentTimeMillis() + 5000; // the splash counts down 3 s; other screens load their data
            // Leaves as soon as the screen starts another activity, otherwise after 5 s.
            while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
                // idleFor moves the looper clock on so delayed posts fire. The sleep gives
                // background threads' answers real time to arrive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            print(activity);
            // This takes the started intent off the queue. Null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + "\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  | ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
