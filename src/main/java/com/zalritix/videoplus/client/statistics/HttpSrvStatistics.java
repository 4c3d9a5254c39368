/*
 * Android service that brackets the shutdown of the native statistics HTTP server. onCreate makes
 * a HttpStatisticsNative wrapper, and onDestroy calls stopHttpd on it before the service is torn
 * down. startHttpd is not called anywhere in this class, and the service offers no binding.
 */
package com.zalritix.videoplus.client.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

public class HttpSrvStatistics extends Service{
    private String tag = HttpSrvStatistics.class.getSimpleName();
    HttpStatisticsNative statisticsNative;
    @Override
    public void onCreate() {
        super.onCreate();
        statisticsNative = new HttpStatisticsNative();
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "HttpSrvStatistics onDestroy()-->unregisterReceiver-->stopHttpService");
        statisticsNative.stopHttpd();
        Log.i("statsdev", "HttpSrvStatistics Pid()="+android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "HttpSrvStatistics onStartCommand");
        Log.i(tag, "registerReceiver");
        // 2 is Service.START_NOT_STICKY, so the system does not recreate the service after killing
        // it.
        return 2;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
