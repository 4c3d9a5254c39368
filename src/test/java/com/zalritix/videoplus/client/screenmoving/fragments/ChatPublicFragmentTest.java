package com.zalritix.videoplus.client.screenmoving.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.XmppConnection;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatPublicFragmentTest {

    @After
    public void logOut() {
        XmppManager.getInstance().disconnect();
    }

    /** The live channel ch001's screen with its public chat open and joined. */
    private static TeleplayDetailsActivity openPublicChat() throws Exception {
        AppTest.startXmpp();
        AppTest.logIn(10001, "13800000001", "小明");
        AppTest.connectXmpp();

        ToPlayData live = new ToPlayData();
        live.videoType = "channel_zuixin";
        live.uuid = "ch001";
        TeleplayDetailsActivity activity = Robolectric.buildActivity(TeleplayDetailsActivity.class,
                new Intent().putExtra("ToPlayData", live)).setup().get();
        activity.findViewById(R.id.fragment_mediaplayer_textview_chat_public).performClick();
        AppTest.waitUntil(() -> ChatFragmentTest.chat(activity, ChatPublicFragment.class) != null
                && ChatFragmentTest.chat(activity, ChatPublicFragment.class).mucRoom != null);
        return activity;
    }

    @Test
    public void f6_publicChatOfALiveChannelShowsMessagesButNotFilteredWords() throws Exception {
        final ChatPublicFragment fragment = ChatFragmentTest.chat(openPublicChat(), ChatPublicFragment.class);

        XmppConnection other = AbstractXmppConnection.getConnection("127.0.0.1", 5222);
        assertTrue(other.login("u10002@localhost", "x10002", "f6"));
        MucRoom room = other.getMucRoom("room_ch001");
        room.join("u10002");
        room.sendMessage(ChatFragmentTest.roomMessage("你是笨蛋"));
        room.sendMessage(ChatFragmentTest.roomMessage("f6 大家好"));
        AppTest.waitUntil(() -> ChatFragmentTest.shows(fragment.messages, "f6 大家好"));
        other.disconnect();
        assertTrue(ChatFragmentTest.shows(fragment.messages, "f6 大家好"));
        assertFalse(ChatFragmentTest.shows(fragment.messages, "你是笨蛋"));
    }

    @Test
    public void f6_aVoiceMessageThatFailsToUploadIsToldToTheUser() throws Exception {
        ChatFragmentTest.recordVoiceThatFailsToUpload(openPublicChat());
        assertEquals("语音上传失败", ShadowToast.getTextOfLatestToast());
    }
}
