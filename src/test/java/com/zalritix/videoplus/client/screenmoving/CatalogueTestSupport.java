package com.zalritix.videoplus.client.screenmoving;

import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Steps the catalogue tests share: the state the log-in leaves, calls to the backend stand-in, bounded waits. */
public final class CatalogueTestSupport {

    /** As LoginFragment leaves it: the User row, the cached current user, Prefs uid and isLogin. */
    public static void logIn(long uid, String phoneNo, String nickName) throws Exception {
        TestBackend.start();
        User user = new User(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName));
        DataSupport.deleteAll(User.class, "uid = ?", String.valueOf(uid));
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", String.valueOf(uid));
        Prefs.putBoolean2("isLogin", true);
    }

    /** A form POST to the backend stand-in (the way the app's calls send it). */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper (answers arrive there) until done, at most about ten seconds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }
}
