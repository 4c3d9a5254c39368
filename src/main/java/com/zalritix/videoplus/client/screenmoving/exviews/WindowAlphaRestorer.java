/*
 * A dismiss listener that sets the activity window's alpha back to fully opaque when a popup
 * closes.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

final class WindowAlphaRestorer implements PopupWindow.OnDismissListener {
    Context context;

    public WindowAlphaRestorer(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismiss() {
        // The context is cast to Activity, so it must be one; setAttributes is what makes the
        // changed alpha take effect.
        WindowManager.LayoutParams windowParams = ((Activity) this.context).getWindow().getAttributes();
        windowParams.alpha = 1f;
        ((Activity) this.context).getWindow().setAttributes(windowParams);
    }
}
