// Part of the small replacement of LitePal for this app: opens the SQLite database named in
// assets/litepal.xml (<dbname>, <version>, <list><mapping class="..."/></list>) and creates, when
// missing, one table per mapped model class (see DataSupport for the columns).
package org.litepal.crud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class Database {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    static synchronized SQLiteDatabase get() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            String dbName = "litepal";
            int version = 1;
            final List<String> mappings = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String value = parser.getAttributeValue(null, "value");
                        if ("dbname".equals(parser.getName())) {
                            dbName = value;
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(value.trim());
                        } else if ("mapping".equals(parser.getName())) {
                            mappings.add(parser.getAttributeValue(null, "class"));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (String className : mappings) {
                        try {
                            db.execSQL(DataSupport.createTableSql(Class.forName(className)));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
                        }
                    }
                }
            };
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }
}
