package com.zalritix.videoplus.client.screenmoving.window;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What the album and cast tests share: the device's media store. */
public final class AlbumTestSupport {

    /** The device's media store ("media" authority): rows inserted per kind (images, video), queried back. */
    public static final class MediaStore extends ContentProvider {
        /**
         * Rows are keyed by kind, such as "images" or "video". Each list keeps insertion order.
         */
        private final Map<String, List<ContentValues>> rows = new HashMap<>();

        /** With external storage mounted, as on the device. */
        public static void install() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // This registers the provider under the "media" authority, so MediaStore URIs resolve
            // to it.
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
            // The id is the 1-based count within the kind, e.g. the second image gives
            // .../images/media/2.
            return Uri.withAppendedPath(uri, String.valueOf(list.size()));
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An unknown kind gives an empty cursor rather than null.
            List<ContentValues> list = rows.containsKey(kind(uri)) ? rows.get(kind(uri)) : new ArrayList<ContentValues>();
            // When no projection is given, the union of all inserted keys in first-seen order is
            // used.
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues values : list) {
                columns.addAll(values.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
            for (ContentValues values : list) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // A column a row never set is returned as null.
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
