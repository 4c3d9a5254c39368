/*
 * Writes bitmaps to a cache folder as timestamp-named files and returns their absolute paths. The
 * constructor picks the folder once: a cache directory on external storage when that is mounted,
 * otherwise one derived from the app's internal cache directory. saveBitmap then writes into
 * whichever folder was chosen.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileCache {
    /**
     * Fixed at construction; saveBitmap recreates the folder if it has been deleted since then.
     */
    private File cacheDir;
    public final String mountedHeadIconDir = "/mnt/sdcard/acmevideo/headIcon/";
    public final String cacheSubDir = "CacheDir/";
    public final String sdcardHeadIconDir = "/sdcard/acmevideo/headIcon/";

    public ImageFileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = ensureDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Acmevideo" + File.separator + "cache" + File.separator);
        } else {
            cacheDir = ensureDirectory(context.getCacheDir() + cacheSubDir);
        }
    }

    /**
     * 确保文件目录存在
     */
    private static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File ensureDirectory(String dir) {
        return ensureDirectory(new File(dir));
    }

    /**
     * 传入图片,写入缓存目录并返回图片的路径
     */
    public final String saveBitmap(Bitmap bitmap) {
        String filePath = null;
        if (bitmap != null) {
            try {
                // Names come from the current time in milliseconds, so two saves in the same
                // millisecond share a name and the second replaces the first.
                String filename = System.currentTimeMillis() + ".jpg";
                ensureDirectory(cacheDir);
                File file = new File(cacheDir, filename);
                file.createNewFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so the quality argument 50 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                bos.flush();
                bos.close();
                filePath = file.getAbsolutePath();
                Log.e("AblumFileCache", "FileCache filePath===" + filePath);
            } catch (IOException e) {
                Log.e("", "FileCache异常信息-------" + e);
            }
        }
        // Null when the bitmap is null or an IOException occurred while writing; otherwise the
        // absolute path of the new file.
        return filePath;
    }
}
