package com.zalritix.videoplus.client.screenmoving.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.cache.ProgramDownloader;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;

import java.util.List;

/**
 * Downloads the queued ("unDone") programs one after another through ProgramDownloader; a program
 * whose download finished is marked "Done", and the service stops when none is left.
 */
public class VideoCacheService extends Service {
    private static final String TAG = VideoCacheService.class.getSimpleName();

    private ProgramCacheData current = null;

    /**
     * The finish broadcast can also come after a failed try. Only a saved progress of "100" marks
     * the program and moves on.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (current == null) {
                return;
            }
            ProgramCacheData saved = ProgramCacheData.find(current);
            // 34 stores progress "100" before the broadcast; after an error the downloader retries
            if (saved != null && "100".equals(saved.getCacheProgress())) {
                ProgramDownloader.updateCacheStatus(current);
                current = null;
                downloadNext();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(finishReceiver, new IntentFilter("android.intent.action.VIDEOCACHE_DOWNLOAD_FINISH"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a program is downloading does not begin a second download.
        if (current == null) {
            downloadNext();
        }
        // Not restarted if killed. Unfinished programs stay queued until the next start.
        return START_NOT_STICKY;
    }

    private void downloadNext() {
        List<ProgramCacheData> programs = ProgramDownloader.getUndonePrograms();
        if (programs == null || programs.isEmpty()) {
            Log.d(TAG, "no program left to cache");
            stopSelf();
            return;
        }
        // Always takes the first queued program. It leaves the queue only once marked done.
        current = programs.get(0);
        ProgramDownloader.getInstance(getApplicationContext()).startDownload(current);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
