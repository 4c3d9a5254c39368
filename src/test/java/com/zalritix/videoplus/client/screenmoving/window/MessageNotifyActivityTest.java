package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifyActivityTest {

    private static JSONObject message(String uid, String msgId) throws Exception {
        JSONArray list = AppTest.post("/message/history", new JSONObject().put("uid", uid).put("pageSize", "50")).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (msgId.equals(list.getJSONObject(i).getString("msgId"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void f4_listsTheMessagesAndOpensOne() throws Exception {
        AppTest.logIn(10003, "13800000003", "老王");
        JSONObject photo = new JSONObject().put("nickName", "小明").put("title_edit", "f4 看这张").put("path", "http://127.0.0.1/files/f4.png");
        final String msgId = AppTest.post("/message/send", new JSONObject()
                .put("from", new JSONObject().put("uid", "10001").put("nickname", "小明").put("jid", ""))
                .put("to", new JSONArray().put(new JSONObject().put("uid", "10003").put("nickname", "老王").put("jid", "u10003@localhost")))
                .put("type", "26").put("title", "小明给你分享了一张图片").put("summary", "").put("content", photo.toString())).getString("msgId");

        // as the notification of a pushed message opens it
        MessageNotifyActivity activity = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_messagenotify_recyclerview);
        AppTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messagecenter_layout_item_content).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(msgId, open.getStringExtra("msgId"));

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        final TextView text = (TextView) detail.findViewById(R.id.activity_message_detail_text);
        AppTest.waitUntil(() -> message("10003", msgId).getBoolean("read"));
        assertEquals("f4 看这张", text.getText().toString());
        assertTrue(message("10003", msgId).getBoolean("read"));
    }

    @Test
    public void f4_listsANoticeThatHasNoSender() throws Exception {
        AppTest.logIn(10003, "13800000003", "老王");
        AppTest.post("/message/send", new JSONObject()
                .put("to", new JSONArray().put(new JSONObject().put("uid", "10003").put("nickname", "老王").put("jid", "u10003@localhost")))
                .put("type", "24").put("title", "f4 系统通知").put("summary", "").put("content", ""));

        MessageNotifyActivity activity = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_messagenotify_recyclerview);
        AppTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView tip = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textRecoder);
        assertEquals("f4 系统通知", tip.getText().toString());
    }
}
