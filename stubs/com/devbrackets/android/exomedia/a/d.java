// Stand-in for an ExoMedia listener under the short name the app calls it by (prepared); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface d {
    void a();
}
