/*
 * A centered loading dialog built from its own layout and style, showing the given message in
 * loadingTextView.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 自定义 dialog
 *
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        // 在 style文件中定义dialog的style。
        super(context, R.style.CustomLoadingDialog);
        this.setContentView(R.layout.album_loading);

        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView loadingTextView =
                (TextView) this.findViewById(R.id.loadingTextView);
        // The message is set only when the layout contains the text view, so a layout without it
        // shows no text instead of failing.
        if (loadingTextView != null) {
            loadingTextView.setText(message);
        }

        // 可取消，但点击Dialog外部区域不关闭
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }
}
