package com.zalritix.videoplus.client.res;

import com.zalritix.videoplus.client.jstp.R;

/** The declare-styleable attribute arrays that the project's custom views read by index. */
public final class Styleable {

    /** 0 autoStartPreview, 1 maxDuration, 2 videoWidth, 3 videoHeight (values/attrs.xml). */
    public static final int[] MovieRecorderView = R.styleable.MovieRecorderView;

    private Styleable() {
    }
}
