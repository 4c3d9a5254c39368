// Stand-in for an ExoMedia listener, as the app calls it; EMVideoView (ui.widget) calls it.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    /** percent: how much of the media is buffered, 0..100. */
    void onBufferingUpdate(int percent);
}
