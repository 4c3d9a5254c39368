// Stand-in for an ExoMedia listener under the short name the app calls it by (seek completion); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface e {
    void a();
}
