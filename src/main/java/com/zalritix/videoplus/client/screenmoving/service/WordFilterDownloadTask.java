package com.zalritix.videoplus.client.screenmoving.service;

import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.sensitive.SensitiveWordFilter;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the zipped sensitive-word list (ApiUrls.wordFilterUrl), unpacks it and puts a filter
 * built from it in place of the application's one; then asks MainActivity (resultCode
 * requestCodeWordFilterDone on the bus) to unbind the service.
 */
public class WordFilterDownloadTask implements Runnable {

    private static final String TAG = "WordFilterDownloadTask";

    private final WordFilterService service;

    public WordFilterDownloadTask(WordFilterService service) {
        this.service = service;
    }

    @Override
    public void run() {
        File dir = new File(service.getCacheDir(), "wordfilter");
        File zip = new File(dir, "wordfilter.txt.zip");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.wordFilterUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(zip);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            connection.disconnect();

            File words = ZipUtils.unzip(zip.getPath(), dir.getPath());
            // An empty list would give a filter without a trie, so the current filter is kept.
            if (words != null && words.length() > 0) {
                InputStream is = new FileInputStream(words);
                ViewPlusApplication.getInstance().wordFilter = new SensitiveWordFilter(is);
                is.close();
                Log.i(TAG, "word filter updated from " + ApiUrls.wordFilterUrl);
            }
        } catch (Exception e) {
            Log.w(TAG, "word filter download failed: " + e);
        }
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.requestCodeWordFilterDone, AppConstants.requestCodeWordFilterDone, null));
    }
}
