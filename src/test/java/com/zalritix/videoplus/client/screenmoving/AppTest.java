package com.zalritix.videoplus.client.screenmoving;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.service.WordFilterService;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** What the start and account tests share: a logged-in user as the log-in leaves it, the server's answers, bounded waits. */
public final class AppTest {

    /** Stores the server's user as LoginFragment does (User row, Prefs uid and isLogin). */
    public static User login(String uid) throws Exception {
        JSONObject data = new JSONObject(get(ApiUrls.userInfoUrl() + "?uid=" + uid + "&fuid=" + uid)).getJSONObject("data");
        DataSupport.deleteAll(User.class, "uid = ?", uid);
        User user = new User(data);
        user.save();
        ScreenMovingCache.getInstance().currentUser = null; // never set by the log-in; other tests' log-ins set it
        Prefs.putString2("uid", uid);
        Prefs.putBoolean2("isLogin", true);
        return user;
    }

    /** The host's part for MainActivity: binding WordFilterService hands over the service's binder, as Android does. */
    public static void bindServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, WordFilterService.class),
                org.robolectric.Robolectric.buildService(WordFilterService.class).create().get().onBind(null));
    }

    /** The server's user record of uid (the "data" of its user-info answer). */
    public static JSONObject serverUser(String uid) throws Exception {
        return new JSONObject(get(ApiUrls.userInfoUrl() + "?uid=" + uid + "&fuid=" + uid)).getJSONObject("data");
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs a JSON body, answers the body of the reply. */
    public static String post(String url, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
