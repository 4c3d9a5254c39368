package com.zalritix.videoplus.client.screenmoving.multiscreen.views.callback;

/**
 * Callback notified when an action happens.
 */
public interface ActionCallback {
    /**
     * Called with no arguments; implementers keep any state they need.
     */
    public void onAction();
}
