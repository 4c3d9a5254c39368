package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }
}
