/*
 * Handles the exit button of the login-conflict dialog. It logs the user out, sends message 160 to
 * MainActivity's handler when one is set, and reopens MainActivity with NEW_TASK and CLEAR_TOP so
 * that activities above it close. Then it dismisses the dialog.
 */
package com.zalritix.videoplus.client.screenmoving.connect;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

final class ExitClickListener implements View.OnClickListener {
    final XmppManager manager;
    final Context context;

    ExitClickListener(XmppManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        context.getApplicationContext();
        ViewPlusApplication.logout();
        if (MainActivity.messageHandler != null) {
            MainActivity.messageHandler.sendEmptyMessage(160);
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required here because XmppManager passes the application instance as the
        // context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        manager.conflictDialog.dismiss();
    }
}
