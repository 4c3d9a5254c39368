/*
 * Starts the multiscreen control service only when the activity manager does not list it as
 * running. It also records a udn both in that service's static field and in default shared
 * preferences under "multiscreen_udn".
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.multiscreen.service.MultiScreenControlService;

import java.util.List;

public final class MultiScreenServiceHelper {
    public static void ensureServiceRunning(Context context)
    {
        // Find service whether running;
        boolean serviceRunning = false;
        String serviceClassName = MultiScreenControlService.class.getName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running entry, so the match is not cut off by a list
        // limit.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }

        // start
        if (!serviceRunning) {
            Log.d("ServiceHelper", "Start MultiScreenControlService");
            Intent serviceStartIntent = new Intent(context, MultiScreenControlService.class);
            // Skipping this when a match was found avoids delivering another start request to a
            // service that is already up.
            context.startService(serviceStartIntent);
        }
    }

    public static void saveUdn(String udn, Context context)
    {
        MultiScreenControlService.udn = udn;
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString("multiscreen_udn", udn);
        // commit writes synchronously, and its success result is ignored; if it fails, the static
        // field already holds the new udn while the stored value stays old.
        localEditor.commit();
    }
}
