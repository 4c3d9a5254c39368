/*
 * Confirm button of a dialog for leaving the room. It stores roomId as "0", clears ChatFragment's
 * static chatMembers, finishes the hosting activity and dismisses the dialog.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

final class MediaplayerFragment$36 implements View.OnClickListener {
    final MediaplayerFragment fragment;
    final AlertDialog dialog;

    MediaplayerFragment$36(MediaplayerFragment owner, AlertDialog alertDialog) {
        fragment = owner;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        Prefs.putString2("roomId", "0");
        ChatFragment.chatMembers = null;
        fragment.mActivity.finish();
        dialog.dismiss();
    }
}
