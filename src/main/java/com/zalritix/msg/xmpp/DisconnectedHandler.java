package com.zalritix.msg.xmpp;

/**
 * 连接断开事件处理。
 */
public interface DisconnectedHandler {
    void onDisconnect();
}
