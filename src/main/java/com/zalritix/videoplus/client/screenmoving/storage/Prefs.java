/*
 * Wraps the viewplus_pref SharedPreferences in static accessors whose keys are Base64-encoded
 * through Base642; string values are encoded as well and decoded on read. init must run first,
 * because every accessor uses the prefs field it sets.
 */
package com.zalritix.videoplus.client.screenmoving.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * ViewPlus配置文件
 * 
 */

public class Prefs {

	private static Context context;

	private static Prefs instance;

	private static final String TAG = Prefs.class.getSimpleName();

	private static SharedPreferences prefs;

	public static long getLong(String key) {
		return prefs.getLong(Base642.encode(key), 0L);
	}

	/**
	 * The instance has no fields of its own; all state and accessors are static.
	 */
	public static Prefs getInstance() {
		if (instance == null) {
			instance = new Prefs();
		}
		return instance;
	}

	/**
	 * 为ViewPlus配置文件赋值
	 * 
	 * @param key
	 *            属性名，自动编码
	 * @param value
	 *            属性值，自动编码
	 */
	public static void putString2(String key, String value) {
		// commit writes at once. The stored value is encoded text, so read it back only with
		// getString.
		prefs.edit().putString(Base642.encode(key), Base642.encode(value))
				.commit();
	}

	public static String getString(String key,String defaultValue){
		// When the key is absent the default is returned as given; a present value is decoded
		// first.
		return prefs.contains(Base642.encode(key))?Base642.decode(prefs.getString(Base642.encode(key),defaultValue)):defaultValue;
	}

	public static void putInt2(String key, int value) {
		prefs.edit().putInt(Base642.encode(key), value).commit();
	}

	public static void putLong2(String key, long value) {
		prefs.edit().putLong(Base642.encode(key), value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(Base642.encode(key), defValue);
	}

	public static int getInt(String key, int defValue){
		return prefs.getInt(Base642.encode(key), defValue);
	}

	public static void clear2() {
		// Removes every entry in the file, whatever its key.
		prefs.edit().clear().commit();
	}

	public static void putBoolean2(String key, boolean value) {
		prefs.edit().putBoolean(Base642.encode(key), value).commit();
	}

	/**
	 * Until this runs, prefs is null and every accessor fails.
	 */
	public static void init(Context context2) {
		context = context2;
		prefs = context.getSharedPreferences("viewplus_pref",
				Context.MODE_PRIVATE);

		Log.d(TAG, String.valueOf(null == prefs));
	}
}
