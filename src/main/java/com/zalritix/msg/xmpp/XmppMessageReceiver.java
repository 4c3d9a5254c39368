package com.zalritix.msg.xmpp;

/**
 * 消息到达事件处理。
 */
public interface XmppMessageReceiver {
    void onMessageReceived(Message message);
}
