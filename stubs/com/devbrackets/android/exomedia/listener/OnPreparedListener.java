// Stand-in for an ExoMedia listener, as the app calls it; EMVideoView (ui.widget) calls it.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
