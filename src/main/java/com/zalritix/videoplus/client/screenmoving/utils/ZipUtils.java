/*
 * Extracts every entry of a zip archive into a target directory, creating folders as needed and
 * copying file contents in 1 KB chunks. Each entry name is resolved through a check that rejects
 * paths whose canonical form leaves the target directory. The return value is the last regular
 * file written, or null if the archive holds only directories or nothing at all.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件解压工具
 */
public final class ZipUtils {

    public static File unzip(final String pathzip, final String filepath) throws IOException {

        File replyFile = null;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(pathzip));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = resolveEntry(filepath, szName);
                folder.mkdirs();
            } else {
                replyFile = resolveEntry(filepath, szName);
                // The parent is created first so nested entries such as "a/b/c.txt" work even when
                // no directory entry for "a/b" comes before them.
                File parent = replyFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                replyFile.createNewFile();
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(replyFile);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
        Log.i("zhangsan", "UnZipFolder complete");
        return replyFile;
    }

    private static File resolveEntry(String filepath, String name) throws IOException {
        File target = new File(filepath + File.separator + name);
        String basePath = new File(filepath + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality admits the base itself. The prefix ends with a separator, so a sibling such as
        // "/out2" is not accepted for the base "/out".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return target;
    }
}
