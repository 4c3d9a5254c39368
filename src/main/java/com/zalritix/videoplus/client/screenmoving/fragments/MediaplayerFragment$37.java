/*
 * Cancel button for an AlertDialog. A click only dismisses the dialog and changes no fragment or
 * stored state.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.AlertDialog;
import android.view.View;

final class MediaplayerFragment$37 implements View.OnClickListener {
    final MediaplayerFragment fragment;
    final AlertDialog dialog;

    MediaplayerFragment$37(MediaplayerFragment owner, AlertDialog alertDialog) {
        fragment = owner;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
