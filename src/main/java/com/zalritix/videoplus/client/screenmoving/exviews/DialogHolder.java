package com.zalritix.videoplus.client.screenmoving.exviews;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 自定义 dialog holder
 *
 */
public final class DialogHolder {

    ImageView successIcon;
    ImageView failIcon;
    TextView messageText;

    Dialog dialog;
    Context context;

    public DialogHolder(Context context) {
        this.context = context;
    }

    /**
     * Does nothing unless the dialog is showing; a dialog that is set but hidden stays referenced.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
