/*
 * Copies bytes into a named file under the app cache directory, either from a byte array in the
 * static method or from an HTTP connection opened by the URL constructor. getCacheDir2 picks the
 * external cache when external storage reports "mounted" and the internal cache otherwise. Both
 * copy methods move data in 1024-byte chunks and call onComplete once the whole input is written.
 * They return 1 on success and 0 when any Exception occurs. downloadToCache needs the URL
 * constructor, because the no-argument one leaves urlcon null and every download then returns 0.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.os.Environment;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpDownloader {
    private String url;
    private HttpURLConnection urlcon;

    /**
     * A non-static inner class, so creating one needs an enclosing HttpDownloader instance, even
     * when passing it to the static saveBytesToCache.
     */
    public abstract class DownloadCallback {
        public abstract void onComplete();
    }

    public static int saveBytesToCache(String filename, byte[] contentBytes, DownloadCallback callback) {
        int flag = 0;
        File file = new File(getCacheDir2(), filename);
        FileOutputStream fileOutputStream = null;
        try {
            InputStream inputStream = new ByteArrayInputStream(contentBytes);
            // createNewFile just returns false for an existing file, and the FileOutputStream then
            // truncates it, so old content is replaced. An empty array leaves an empty file and
            // still returns 1.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            while (true) {
                int i = inputStream.read(temp);
                if (i == -1) {
                    break;
                }
                fileOutputStream.write(temp, 0, i);
            }
            inputStream.close();
            // Runs before the output stream is closed. A null callback throws here after the file
            // is fully written, so the method returns 0 with the file left in place.
            callback.onComplete();
            flag = 1;
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            throw th;
        }
        return flag;
    }

    public static File getCacheDir2() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return ViewPlusApplication.getInstance().getExternalCacheDir();
        }
        return ViewPlusApplication.getInstance().getCacheDir();
    }

    public HttpDownloader(String url) {
        this.url = url;
        this.urlcon = createConnection();
    }

    /**
     * Leaves url and urlcon null, which suits only the static saveBytesToCache.
     */
    public HttpDownloader() {
    }

    /**
     * openConnection does not connect yet; the request is made when getInputStream is called. A
     * malformed or non-HTTP URL makes this return null.
     */
    private HttpURLConnection createConnection() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            Log.i("shenlong", "url=" + url + "\nurlcon=" + connection);
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            return connection;
        }
    }

    public final int downloadToCache(String filename, DownloadCallback callback) {
        int flag = 0;
        File file = new File(getCacheDir2(), filename);
        FileOutputStream fileOutputStream = null;
        try {
            // getInputStream sends the request, and a response code of 400 or above makes it
            // throw, which the catch below turns into 0.
            InputStream inputStream = this.urlcon.getInputStream();
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            while (true) {
                int i = inputStream.read(temp);
                if (i == -1) {
                    break;
                }
                fileOutputStream.write(temp, 0, i);
            }
            inputStream.close();
            callback.onComplete();
            flag = 1;
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            throw th;
        }
        return flag;
    }
}
