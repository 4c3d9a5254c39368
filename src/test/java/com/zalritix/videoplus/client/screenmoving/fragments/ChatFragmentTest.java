package com.zalritix.videoplus.client.screenmoving.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.Message;
import com.zalritix.msg.xmpp.MucMessageReceiver;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.XmppConnection;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The program screen opened in a new chat room (as an accepted invitation opens it), the user's chat fragment joined. */
    private static TeleplayDetailsActivity openRoom(String roomId) throws Exception {
        AppTest.startXmpp();
        AppTest.logIn(10001, "13800000001", "小明");
        AppTest.connectXmpp();
        ToPlayData invited = new ToPlayData();
        invited.enterType = "chatroom";
        invited.videoType = "vod";
        invited.programSetId = "101";
        invited.isJoin = true;
        invited.roomId = roomId;
        TeleplayDetailsActivity activity = Robolectric.buildActivity(TeleplayDetailsActivity.class,
                new Intent().putExtra("ToPlayData", invited)).setup().get();
        AppTest.waitUntil(() -> chat(activity, ChatFragment.class) != null && chat(activity, ChatFragment.class).chatRoom != null);
        return activity;
    }

    /** The friend (10002, its own session) in the room, keeping the bodies of the messages that arrive. */
    private static MucRoom friendIn(XmppConnection friend, String roomId, final List<String> bodies) throws Exception {
        assertTrue(friend.login("u10002@localhost", "x10002", "f5"));
        MucRoom room = friend.getMucRoom(roomId);
        room.addReceiver(new MucMessageReceiver() {
            public void onMucMessageReceived(MucRoom r, Message message, String nick, Date date) {
                bodies.add(message.getBody());
            }

            public void onOccpantComes(MucRoom r, String jid, String nick) {
            }

            public void onOccpantLeaved(MucRoom r, String jid, String nick) {
            }
        });
        room.join("u10002");
        return room;
    }

    @Test
    public void f5_aMessageTheFriendSendsInTheRoomReachesTheUser() throws Exception {
        String roomId = "f5room" + System.nanoTime();
        final ChatFragment fragment = chat(openRoom(roomId), ChatFragment.class);
        XmppConnection friend = AbstractXmppConnection.getConnection("127.0.0.1", 5222);
        friendIn(friend, roomId, new ArrayList<String>()).sendMessage(roomMessage("f5 一起看吧"));
        AppTest.waitUntil(() -> shows(fragment.messages, "f5 一起看吧"));
        friend.disconnect();
        assertTrue(shows(fragment.messages, "f5 一起看吧"));
    }

    @Test
    public void f5_aVoiceMessageIsUploadedAndReachesTheFriend() throws Exception {
        String roomId = "f5voice" + System.nanoTime();
        TeleplayDetailsActivity activity = openRoom(roomId);
        final List<String> bodies = new CopyOnWriteArrayList<>();
        XmppConnection friend = AbstractXmppConnection.getConnection("127.0.0.1", 5222);
        friendIn(friend, roomId, bodies);
        activity.findViewById(R.id.activity_movie_details_chat_img_keyword).performClick();
        View voice = activity.findViewById(R.id.activity_movie_details_chat_btn_voice);
        SpeechRecognizer.feed("f5 语音");
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1500);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        AppTest.waitUntil(() -> !bodies.isEmpty());
        friend.disconnect();
        JSONObject sent = new JSONObject(bodies.get(bodies.size() - 1));
        assertEquals("f5 语音", sent.getString("content"));
        assertTrue(sent.getString("video_url").contains("/files/"));
    }

    /** A voice message recorded on the program screen while no upload server answers (the setting points at a closed port). */
    static void recordVoiceThatFailsToUpload(TeleplayDetailsActivity activity) throws Exception {
        String uploadServer = ApiUrls.upyunApiUrl;
        ApiUrls.upyunApiUrl = "http://127.0.0.1:1";
        try {
            activity.findViewById(R.id.activity_movie_details_chat_img_keyword).performClick();
            View voice = activity.findViewById(R.id.activity_movie_details_chat_btn_voice);
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            Thread.sleep(1500);
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
            AppTest.waitUntil(() -> "语音上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiUrls.upyunApiUrl = uploadServer;
        }
    }

    @Test
    public void f5_aVoiceMessageThatFailsToUploadIsToldToTheUser() throws Exception {
        recordVoiceThatFailsToUpload(openRoom("f5fail" + System.nanoTime()));
        assertEquals("语音上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f5_aVoicePressTheScreenTakesOverGivesTheMusicVolumeBack() throws Exception {
        TeleplayDetailsActivity activity = openRoom("f5cancel" + System.nanoTime());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        activity.findViewById(R.id.activity_movie_details_chat_img_keyword).performClick();
        View voice = activity.findViewById(R.id.activity_movie_details_chat_btn_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // a parent takes the gesture over: the button gets a cancel instead of a release
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
