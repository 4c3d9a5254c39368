// Stand-in for an ExoMedia listener, as the app calls it; EMVideoView (ui.widget) calls it.
package com.devbrackets.android.exomedia.listener;

public interface OnStateChangedListener {
    /** playbackState: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
    void onStateChanged(boolean playWhenReady, int playbackState);
}
