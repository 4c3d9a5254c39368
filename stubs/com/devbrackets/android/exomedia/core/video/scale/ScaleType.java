// Stand-in for ExoMedia's ScaleType: how EMVideoView sizes the picture inside its bounds.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    /** Fills the view's bounds, stretching the picture. */
    NONE,
    /** Keeps the aspect ratio and fits the picture in the bounds, enlarging it if needed. */
    FIT_CENTER,
    /** Keeps the aspect ratio and fits the picture in the bounds, never enlarging it. */
    CENTER_INSIDE
}
