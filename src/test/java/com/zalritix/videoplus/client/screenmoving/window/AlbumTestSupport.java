package com.zalritix.videoplus.client.screenmoving.window;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the album, share and scanner tests share: the logged-in state, the device's media store, backend calls, bounded waits. */
public final class AlbumTestSupport {

    /** As the log-in leaves it: the User row, the cached current user, Prefs uid and isLogin. */
    public static void logIn(long uid, String phoneNo, String nickName) throws Exception {
        TestBackend.start();
        User user = new User(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName));
        DataSupport.deleteAll(User.class, "uid = ?", String.valueOf(uid));
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", String.valueOf(uid));
        Prefs.putBoolean2("isLogin", true);
    }

    /** POSTs a JSON body (or form pairs when json is null) to the backend; returns its JSON answer. */
    public static JSONObject post(String path, JSONObject json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(body.startsWith("[") ? "{\"list\":" + body + "}" : body);
        }
    }

    /** Runs the main looper (answers arrive there) until done, at most about ten seconds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The device's media store ("media" authority): rows inserted per kind (images, video), queried back. */
    public static final class MediaStore extends ContentProvider {
        private final Map<String, List<ContentValues>> rows = new HashMap<>();

        /** With external storage mounted, as on the device. */
        public static void install() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(MediaStore.class, "media");
        }

        private static String kind(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> list = rows.get(kind(uri));
            if (list == null) {
                rows.put(kind(uri), list = new ArrayList<>());
            }
            list.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(list.size()));
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<ContentValues> list = rows.containsKey(kind(uri)) ? rows.get(kind(uri)) : new ArrayList<ContentValues>();
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues values : list) {
                columns.addAll(values.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
            for (ContentValues values : list) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = values.get(cursor.getColumnName(i));
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
