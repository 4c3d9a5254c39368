package com.zalritix.videoplus.client.screenmoving.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by MainActivity to host the download of the sensitive-word list (WordFilterDownloadTask).
 */
public class WordFilterService extends Service {

    /**
     * getService gives the task this service, which it uses for the cache directory.
     */
    private final IBinder binder = new WordFilterBinder();

    public class WordFilterBinder extends Binder {
        public WordFilterService getService() {
            return WordFilterService.this;
        }
    }

    /**
     * Only bound, with no start handling, so the service lives as long as it is bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
