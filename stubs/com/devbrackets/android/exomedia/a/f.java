// Stand-in for an ExoMedia listener under the short name the app calls it by (state change); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface f {
    /** playbackState: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
    void a(int playbackState);
}
