// Stand-in for an ExoMedia listener under the short name the app calls it by (buffer update); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface a {
    /** percent: how much of the media is buffered, 0..100. */
    void a(int percent);
}
