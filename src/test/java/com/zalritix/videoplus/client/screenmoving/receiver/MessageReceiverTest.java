package com.zalritix.videoplus.client.screenmoving.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Checks that a push the app receives while in the foreground shows up as a dialog, and that the
 * dialog's watch button opens the program's details page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /** The app in the foreground, as while watching: a screen of the app on top of its task. */
    @Before
    public void foreground() {
        Robolectric.buildActivity(MessageNotifyActivity.class).setup();
        AppTest.onTop(MessageNotifyActivity.class);
    }

    /**
     * Runs after every test so the XMPP session is closed and cannot take pushes meant for the
     * same user in a later test.
     */
    @After
    public void logOut() {
        XmppManager.getInstance().disconnect();
    }

    /**
     * Needs a dialog to be showing already. It taps the watch button on the newest dialog and
     * expects the next screen to be the details page, carrying a ToPlayData with this
     * programSetId.
     */
    private static void watchNowOpens(String programSetId) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();
        Intent open = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(TeleplayDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(programSetId, ((ToPlayData) open.getSerializableExtra("ToPlayData")).programSetId);
    }

    @Test
    public void f7_showsAProgramSharePushedByAFriendWhileWatching() throws Exception {
        // The receiving session is connected before the share is sent, so the push arrives while
        // this test runs.
        AppTest.startXmpp();
        AppTest.logIn(10002, "13800000002", "小红");
        AppTest.connectXmpp();

        // 10001's app shares the program (type 6) with 10002; the server pushes it to 10002's session
        MovingApi.sendInviteMessage2(RuntimeEnvironment.application, new JSONObject()
                .put("from", new JSONObject().put("uid", "10001").put("nickname", "小明").put("jid", "u10001@localhost"))
                .put("to", new JSONArray().put(new JSONObject().put("uid", "10002").put("nickname", "小红").put("jid", "u10002@localhost")))
                .put("type", "6").put("title", "小明分享了《功夫小子》")
                .put("content", new JSONObject().put("content", "小明分享了《功夫小子》").put("videoType", "vod").put("pId", "101").toString()),
                new MovingApi.ResultCallback2() {
                    // The send result is not checked here; the test goes by the dialog that
                    // appears.
                    public void onSuccess2(String result) { }
                    public void onFailure2(String result) { }
                });

        // pushes held for 10002 by the XMPP server since earlier tests come first, each in its own dialog
        AppTest.waitUntil(() -> {
            // The newest dialog may be missing or already dismissed, and held pushes can open
            // dialogs first. So the test waits for the dialog that names this program.
            android.app.Dialog latest = ShadowAlertDialog.getLatestDialog();
            TextView shown = latest == null || !latest.isShowing() ? null : (TextView) latest.getWindow().findViewById(R.id.dialog_xmppmsg_text);
            return shown != null && shown.getText().toString().contains("功夫小子");
        });
        TextView text = (TextView) ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_xmppmsg_text);
        assertTrue(text.getText().toString().contains("小明分享了《功夫小子》"));
        watchNowOpens("101");
        // watching marks the pushed message (its stored msgId) read
        AppTest.waitUntil(() -> AppTest.post("/message/history", new JSONObject().put("uid", "10002")).getJSONArray("list").getJSONObject(0).getBoolean("read"));
        // This asserts again in case waitUntil gave up. Index 0 must be this push, which holds
        // only if history lists the newest message first.
        assertTrue(AppTest.post("/message/history", new JSONObject().put("uid", "10002")).getJSONArray("list").getJSONObject(0).getBoolean("read"));
    }

    @Test
    public void f7_giftWatchNowOpensTheProgramOfTheGift() throws Exception {
        // No XMPP session is needed here, because the gift comes as an app-local broadcast.
        AppTest.logIn(10003, "13800000003", "老王");
        // setPackage sends the broadcast only to this app's own receivers.
        Intent gift = new Intent("com.zalritix.message.mobile.GIFT").setPackage(RuntimeEnvironment.application.getPackageName())
                .putExtra("content", new JSONObject().put("content", "<font color='red'>赠送</font>《功夫小子》").put("videoType", "vod").put("pId", "101").toString());
        ViewPlusApplication.getInstance().sendBroadcast(gift);
        // watchNowOpens taps a button, so a dialog must be showing first.
        AppTest.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        watchNowOpens("101");
    }
}
