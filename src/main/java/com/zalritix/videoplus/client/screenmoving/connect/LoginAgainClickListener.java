/*
 * Closes the conflict dialog. If the isLogin preference is set and no connect worker is running,
 * it restarts XMPP and clears the conflict flag so later disconnects reconnect again.
 */
package com.zalritix.videoplus.client.screenmoving.connect;

import android.view.View;

import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

final class LoginAgainClickListener implements View.OnClickListener {
    final XmppManager manager;

    LoginAgainClickListener(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.conflictDialog.dismiss();
        if (Prefs.getBoolean("isLogin", false) && !manager.isRunning) {
            manager.startXmpp();
            manager.isConflict = false;
        }
    }
}
