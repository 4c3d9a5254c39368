package com.zalritix.msg.xmpp;

import java.util.List;
import java.util.Map;

/**
 * MUC聊天室。
 */
public interface MucRoom {
    void addReceiver(MucMessageReceiver receiver);

    void removeReceiver(MucMessageReceiver receiver);

    boolean exists();

    String getJID();

    void invite(String jid, String reason);

    boolean join(String nickname);

    void leave();

    List<String> listMember();

    void sendMessage(String body);

    void sendMessage(String body, Map<String, String> properties);
}
