/*
 * Saves bitmaps as JPEG files in a VideoImage folder under the app's external cache directory, and
 * builds paths to look them up there. The constructor stores that directory in a static field that
 * every static method reads, so one instance must be created before any of them is called.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件管理器
 */
public final class FileManager {
    private static String imgCachePath;

    /**
     * Each construction overwrites the shared path; until the first one, getImageDir returns a
     * path that starts with "null".
     */
    public FileManager(Context context) {
        imgCachePath = context.getExternalCacheDir().getPath();
        Log.e("FileManager", "imgCachePath = " + imgCachePath);
    }

    /**
     * 获取图片的目录
     */
    static String getImageDir() {
        return imgCachePath + "/VideoImage";
    }

    public static void saveImage(String imgName, Bitmap bm) throws IOException {
        if (bm == null) {
            return;
        }
        String imagePath = getImageDir();
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            // mkdir creates only this last folder, so the cache directory above it must already
            // exist.
            imageFile.mkdir();
        }
        // This is the same path that getImagePath and hasImage build; an existing file with this
        // name is overwritten at JPEG quality 100.
        File myCaptureFile = new File(imagePath + File.separator + imgName);
        myCaptureFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    public static boolean hasImage(String imgName) {
        return new File(getImageDir() + File.separator + imgName).exists();
    }

    public static String getImagePath(String imgName) {
        return getImageDir() + File.separator + imgName;
    }

}
