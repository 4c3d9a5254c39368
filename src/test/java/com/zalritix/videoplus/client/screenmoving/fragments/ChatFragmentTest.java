package com.zalritix.videoplus.client.screenmoving.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.XmppConnection;
import com.zalritix.videoplus.client.screenmoving.FriendsTestSupport;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.window.AlbumTestSupport;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /** The chat fragment of type T the program screen holds, or null. */
    static <T extends Fragment> T chat(TeleplayDetailsActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static boolean shows(List<MessageEntity> messages, String content) {
        for (MessageEntity m : messages) {
            if (content.equals(m.content)) {
                return true;
            }
        }
        return false;
    }

    /** A room message as the app sends it, from user 10002. */
    static String roomMessage(String content) throws Exception {
        return new JSONObject().put("icon", "").put("from", "小红").put("content", content).put("video_url", "").put("seconds", "")
                .put("uid", "10002").put("fromphone", "13800000002").toString();
    }

    @After
    public void logOut() {
        XmppManager.getInstance().disconnect();
    }

    @Test
    public void f5_aMessageTheFriendSendsInTheRoomReachesTheUser() throws Exception {
        FriendsTestSupport.startXmpp();
        FriendsTestSupport.logIn(10001, "13800000001", "小明");
        XmppManager.getInstance().connect();
        AlbumTestSupport.waitUntil(() -> XmppManager.getInstance().isConnected());

        // as an accepted invitation opens the program in its chat room
        ToPlayData invited = new ToPlayData();
        invited.enterType = "chatroom";
        invited.videoType = "vod";
        invited.programSetId = "101";
        invited.isJoin = true;
        invited.roomId = "f5room" + System.nanoTime();
        TeleplayDetailsActivity activity = Robolectric.buildActivity(TeleplayDetailsActivity.class,
                new Intent().putExtra("ToPlayData", invited)).setup().get();
        AlbumTestSupport.waitUntil(() -> chat(activity, ChatFragment.class) != null && chat(activity, ChatFragment.class).chatRoom != null);
        final ChatFragment fragment = chat(activity, ChatFragment.class);

        XmppConnection friend = AbstractXmppConnection.getConnection("127.0.0.1", 5222);
        assertTrue(friend.login("u10002@localhost", "x10002", "f5"));
        MucRoom room = friend.getMucRoom(invited.roomId);
        room.join("u10002");
        room.sendMessage(roomMessage("f5 一起看吧"));
        AlbumTestSupport.waitUntil(() -> shows(fragment.messages, "f5 一起看吧"));
        friend.disconnect();
        assertTrue(shows(fragment.messages, "f5 一起看吧"));
    }
}
