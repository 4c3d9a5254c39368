// Stand-in for an ExoMedia listener under the short name the app calls it by (error); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface c {
    /** Returns true when the error was handled. */
    boolean a();
}
