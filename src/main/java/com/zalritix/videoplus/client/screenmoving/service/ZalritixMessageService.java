package com.zalritix.videoplus.client.screenmoving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

/**
 * Keeps the logged-in user's XMPP session. MessageReceiver starts it again when the screen is
 * unlocked or the network comes back; XmppManager hands each push on to MessageReceiver as a
 * broadcast.
 */
public class ZalritixMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Connects only when logged in and not already connected, so repeated starts open no
        // second connection.
        if (Prefs.getBoolean("isLogin", false) && XmppManager.getInstance().isDisconnected()) {
            XmppManager.getInstance().connect();
        }
        // Restarted after being killed. The intent is not read, so a restart with a null intent
        // works the same.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
