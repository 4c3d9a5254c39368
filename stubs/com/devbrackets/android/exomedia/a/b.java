// Stand-in for an ExoMedia listener under the short name the app calls it by (completion); EMVideoView calls it.
package com.devbrackets.android.exomedia.a;

public interface b {
    void a();
}
