package com.zalritix.msg.xmpp;

import java.util.Date;

/**
 * 聊天室消息与成员进出事件处理。
 */
public interface MucMessageReceiver {
    void onMucMessageReceived(MucRoom room, Message message, String nickname, Date timestamp);

    void onOccpantComes(MucRoom room, String jid, String nickname);

    void onOccpantLeaved(MucRoom room, String jid, String nickname);
}
