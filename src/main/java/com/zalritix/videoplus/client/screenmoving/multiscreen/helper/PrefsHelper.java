package com.zalritix.videoplus.client.screenmoving.multiscreen.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 多屏模块的简单设置（默认SharedPreferences）
 */
public final class PrefsHelper {

    /**
     * defValue is returned when the key is absent.
     */
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /**
     * commit writes synchronously on the calling thread; its result is not checked.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
