/*
 * An Otto event bus whose postOnMainThread moves each post onto the main thread through a Handler,
 * so subscribers are called there whichever thread sends the event.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 发消息到主线程的Bus
 */
public final class MainThreadBus extends com.squareup.otto.Bus {
    private static MainThreadBus instance;
    private Handler mainHandler;

    public MainThreadBus() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadBus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    /**
     * The event goes to the shared getInstance bus, not to this object, and only once the main
     * looper runs the queued Runnable, so delivery happens after this call returns.
     */
    public final void postOnMainThread(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getInstance().post(event);
            }
        });
    }
}
