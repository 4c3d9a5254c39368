package com.zalritix.msg.xmpp;

import java.io.File;
import java.util.Map;

/**
 * XMPP连接器。
 */
public interface XmppConnection {
    void addFileTransferhHandler(FileTransferHandler handler);

    void addMessageReceiver(XmppMessageReceiver receiver);

    void addMucInviteHanlder(MucInviteHandler inviteHandler);

    void setConflictHandler(ConflictHandler handler);

    void setDisconnectedHandler(DisconnectedHandler handler);

    void disconnect();

    MucRoom getMucRoom(String roomName);

    VCardManager getvCardManager();

    boolean isConnected();

    boolean login(String username, String password, String resource);

    boolean roomExist(String roomName);

    void send(Message message);

    void send(String to, File file);

    void send(String to, String subject, String body);

    void send(String to, String text, String threadId, Map<String, String> vars);

    void setHeartBeatInterval(int seconds);
}
