package com.zalritix.videoplus.client.screenmoving.utils;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

    /**
     * 删除目录下的所有文件（保留目录本身）；目录为null或不存在时什么也不做
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory cannot be read, and then nothing is deleted.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The subdirectory is emptied first because File.delete removes only an empty
                // directory.
                deleteFilesByDirectory(file);
            }
            // The result of delete is ignored, so a file that cannot be removed simply stays.
            file.delete();
        }
    }
}
