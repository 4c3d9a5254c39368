/*
 * Manages one lazily built recording dialog whose icon and text switch between the recording,
 * want-to-cancel, countdown and too-short states. show builds the dialog once and keeps it until
 * dismissDialog clears the reference. The state methods act only while a dialog is held and do
 * nothing otherwise, and the next show builds a fresh dialog.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 自定义 dialog holder
 *
 */
public final class DialogHolder {

    /**
     * These views are created together with the dialog in show and are left in place after
     * dismissal, so they refer to the last dialog built.
     */
    ImageView successIcon;
    ImageView failIcon;
    TextView messageText;

    Dialog dialog;
    Context context;

    public DialogHolder(Context context) {
        this.context = context;
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the recording dialog: the microphone icon, whose brightness follows the volume, and a
     * line of text; the cancel icon replaces the microphone while the finger is outside.
     */
    public final void show() {
        // The layout is built only when no dialog is held; dismissDialog nulls the reference, so
        // reopening rebuilds it.
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(40, 40, 40, 40);
            successIcon = new ImageView(context);
            successIcon.setImageResource(R.drawable.img_recorder_v_anim3);
            failIcon = new ImageView(context);
            failIcon.setImageResource(R.drawable.album_img_bad);
            messageText = new TextView(context);
            layout.addView(successIcon);
            layout.addView(failIcon);
            layout.addView(messageText);
            dialog = new Dialog(context);
            dialog.setContentView(layout);
        }
        // Every call resets the dialog to the recording state, even when it already exists.
        recording();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Countdown before the 60-s limit: the seconds left. */
    public final void show(int secondsLeft) {
        // Nothing happens unless the dialog is on screen, so the countdown never opens it; for
        // example, 5 replaces the status line with the text 5.
        if (dialog != null && dialog.isShowing()) {
            messageText.setText(String.valueOf(secondsLeft));
        }
    }

    public final void recording() {
        if (dialog != null) {
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            messageText.setText(R.string.str_recorder_recording);
        }
    }

    public final void wantToCancel() {
        if (dialog != null) {
            successIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            messageText.setText(R.string.str_recorder_want_cancel);
        }
    }

    /** A press shorter than a second: says so and closes after a moment. */
    public final void showRecordingTooShort() {
        show();
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        messageText.setText("录音时间过短");
        // The dialog is captured now so the delayed callback closes only this one; if it was
        // dismissed and another shown within that second, the newer dialog stays open.
        final Dialog shown = dialog;
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == shown) {
                    dismissDialog();
                }
            }
        }, 1000);
    }

    /** Volume level 1 (silence) and up, see AudioRecorderButton.toVolumeLevel. */
    public final void onVolumeChanged(int level) {
        if (dialog != null) {
            // Alpha starts at 0.3 and grows by 0.1 per level, capped at 1: level 1 gives 0.4,
            // level 4 gives 0.7, and level 7 or above gives full opacity.
            successIcon.setAlpha(Math.min(1f, 0.3f + 0.1f * level));
        }
    }
}
