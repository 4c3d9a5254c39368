package com.zalritix.videoplus.client.screenmoving;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.service.WordFilterService;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.MipcaCaptureActivity;

import garletro.link.core.connect.upnps.DeviceDiscover;
import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;

import org.cybergarage.upnp.Device;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tv.TvBox;

/** What the tests share: a logged-in user as the log-in leaves it, the server's answers, the XMPP server and TV stand-in, bounded waits. */
public final class AppTest {

    /** Stores the user as LoginFragment does (User row, the cached current user, Prefs uid and isLogin). */
    public static User logIn(JSONObject data) throws Exception {
        TestBackend.start();
        User user = new User(data);
        String uid = String.valueOf(user.getUid());
        // Deleting first keeps one User row per uid when a test logs the same user in again.
        DataSupport.deleteAll(User.class, "uid = ?", uid);
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", uid);
        Prefs.putBoolean2("isLogin", true);
        return user;
    }

    /** A user of stubs/server/data.json logged in (jid uUID@localhost, password xUID). */
    public static User logIn(long uid, String phoneNo, String nickName) throws Exception {
        // For example, uid 10001 gives the jid u10001@localhost and the password x10001.
        return logIn(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName)
                .put("jid", "u" + uid + "@localhost").put("xmppCode", "x" + uid));
    }

    /** The host's part for MainActivity: binding WordFilterService hands over the service's binder, as Android does. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric then hands this binder to any bindService call for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WordFilterService.class),
                Robolectric.buildService(WordFilterService.class).create().get().onBind(null));
    }

    /** The app in the foreground: the system's task list has activity on top (MessageReceiver.isAppOnTop, CommonUtil.getTopActivityName). */
    public static void onTop(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        // Replaces the whole task list with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The server's user record of uid (the "data" of its user-info answer). */
    public static JSONObject serverUser(String uid) throws Exception {
        // The uid is both the asker and the user asked about.
        return new JSONObject(get(ApiUrls.userInfoUrl() + "?uid=" + uid + "&fuid=" + uid)).getJSONObject("data");
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end. With a non-empty buffer it never returns 0, so > 0 ends
            // the loop correctly.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs a JSON body to the backend stand-in; returns its JSON answer (an array answer as "list"). */
    public static JSONObject post(String path, JSONObject json) throws Exception {
        // The request is only sent at getInputStream. A 4xx or 5xx answer throws IOException
        // there.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter reads the whole body as one token. An empty body throws
            // NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // JSONObject cannot parse a top-level array, so an array is wrapped as {"list": ...}.
            return new JSONObject(body.startsWith("[") ? "{\"list\":" + body + "}" : body);
        }
    }

    /** The same with the pairs key, value, ... as its body. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // A trailing key without a value is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return post(path, json);
    }

    /** Idles the main looper (answers arrive there), moving its clock on, until the condition holds, at most 20 s. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        do {
            // Each round moves the main looper clock on by 10 ms, so delayed posts come due.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // Throws instead of returning false, so a return always means true.
        throw new AssertionError("timed out");
    }

    /** The project's XMPP server (stubs/xmpp/start.sh, its users registered), once per test JVM, stopped at its end. */
    public static synchronized void startXmpp() throws Exception {
        // A server already listening on 5222 is reused and not stopped at JVM exit. 5222 is the
        // standard XMPP client port.
        if (portOpen()) {
            return;
        }
        Process start = new ProcessBuilder("bash", new File("stubs/xmpp/start.sh").getAbsolutePath()).redirectErrorStream(true).start();
        // The script's whole output, trimmed, is taken as the pid to kill at JVM exit. Reading it
        // to the end waits for the script to close its output.
        final String pid = new Scanner(start.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
        // The result is ignored, so a script still running after 30 s does not fail here.
        start.waitFor(30, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder("kill", pid).start().waitFor();
            } catch (Exception e) {
                // gone already
            }
        }));
    }

    private static boolean portOpen() {
        try (Socket socket = new Socket("127.0.0.1", 5222)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The XMPP server with the TV stand-in logged in on it as TV 20001. */
    public static synchronized TvBox startTv() throws Exception {
        startXmpp();
        TvBox box = TvBox.start();
        // Logs in only when not yet connected, so repeated calls do not log in twice.
        if (!box.isXmppConnected()) {
            box.startXmpp();
        }
        return box;
    }

    /** The app's XMPP session of the logged-in user; a session an earlier test left open is closed first. */
    public static void connectXmpp() throws Exception {
        // Closing first makes connect open a new session for the user who is logged in now.
        XmppManager.getInstance().disconnect();
        XmppManager.getInstance().connect();
        waitUntil(() -> XmppManager.getInstance().isConnected());
    }

    /** The TV stand-in, picked on the device tab as the box to control. */
    public static TvBox pickTv() throws Exception {
        TvBox box = TvBox.start();
        // setCurrentDevice resets ClientState to init when this device does not equal the current
        // one.
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(new Device(box.location(), "魔百盒 " + box.tvUid,
                DeviceDiscover.DEVICE_TYPE, "uuid:tvbox-" + box.tvUid, "127.0.0.1"));
        return box;
    }

    /** The scanner opened by intent is shown a camera frame holding the QR code of text; returns once it has finished. */
    public static void scan(Intent intent, String text) throws Exception {
        // the phone is on silent, so the scanner prepares no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ActivityController<MipcaCaptureActivity> controller = Robolectric.buildActivity(MipcaCaptureActivity.class, intent).setup();
        MipcaCaptureActivity scanner = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.activity_capture_preview_view)).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks itself, so the scanner is told here that its
        // surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // a landscape NV21 frame at the preview size, white, the code in its middle
        Point size = CameraManager.get().configManager.cameraResolution;
        // NV21 is width*height luma bytes followed by half as many chroma bytes. For example,
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        // Every byte starts at 0xFF; in the luma plane this is white.
        Arrays.fill(frame, (byte) 0xFF);
        // The code's side is half the shorter edge; for 640x480 that is 240.
        int side = Math.min(size.x, size.y) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Black modules get luma 0, centred. For example, 640x480 with side 240 puts
                    // the code at x 200..439, y 120..359.
                    frame[((size.y - side) / 2 + y) * size.x + (size.x - side) / 2 + x] = 0;
                }
            }
        }
        shadowOf(CameraManager.get().camera).invokePreviewCallback(frame);
        // Throws after 20 s if the scanner never finishes.
        waitUntil(scanner::isFinishing);
        // Takes the scanner through pause, stop and destroy so later tests start without it.
        controller.pause().stop().destroy();
    }
}
