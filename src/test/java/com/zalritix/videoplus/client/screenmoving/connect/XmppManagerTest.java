package com.zalritix.videoplus.client.screenmoving.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.XmppConnection;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;
import com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

    @Test
    public void f8_loginElsewhereShowsTheConflictDialogWhoseExitLogsOut() throws Exception {
        AppTest.startXmpp();
        AppTest.logIn(10003, "13800000003", "老王");
        Robolectric.buildActivity(MessageNotifyActivity.class).setup();
        AppTest.onTop(MessageNotifyActivity.class); // the system's task list: the app in front
        AppTest.connectXmpp();
        assertTrue(XmppManager.getInstance().isConnected());

        // the same account logs in on another phone (same resource)
        XmppConnection other = AbstractXmppConnection.getConnection("127.0.0.1", 5222);
        // The resource must equal the app's own, which is BIMS_DOMAIN (110000_1 when unset) plus
        // "_phone". With a different resource the server keeps both sessions and no conflict
        // arises.
        assertTrue(other.login("u10003@localhost", "x10003", Prefs.getString("BIMS_DOMAIN", "110000_1") + "_phone"));
        final String offline = RuntimeEnvironment.application.getString(R.string.xmpp_offline);
        final Dialog[] dialog = new Dialog[1]; // the conflict dialog, past any that a pushed message opened
        // The latest dialog is read on each poll, because a pushed message may have opened another
        // one first. The match is on the offline text inside dialog_xmppmsg_text.
        AppTest.waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].getWindow().findViewById(R.id.dialog_xmppmsg_text) != null
                && ((TextView) dialog[0].getWindow().findViewById(R.id.dialog_xmppmsg_text)).getText().toString().contains(offline));
        // The other session closes only after the dialog shows. By then the app's own connection
        // must already be down, dropped by the server for the conflict.
        other.disconnect();
        assertFalse(XmppManager.getInstance().isConnected());

        dialog[0].getWindow().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();
        // True is the default here, so a missing isLogin key fails the check rather than passing
        // it.
        assertFalse(Prefs.getBoolean("isLogin", true));
        Intent main = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
