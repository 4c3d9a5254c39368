/*
 * Keeps the listeners registered on an XMPP connection and relays events to them. Message, MUC
 * invitation and file-transfer listeners go into sets, while the conflict and disconnect handlers
 * are single fields that their setters replace. Each fire method calls every listener of its kind
 * in turn on the caller's thread, so a listener that throws stops the rest from being called.
 * getConnection builds the Jaxmpp-based subclass.
 */
package com.zalritix.msg.xmpp;

import com.zalritix.msg.xmpp.jaxmpp.JaxmppConnection;

import java.util.HashSet;
import java.util.Set;

/**
 * 定义<code>XmppConnection</code>接口基本实现。
 * <p>
 * 本类添加相应事件监听接口上的注册管理以完成事件中转功能。
 * 
 */
public abstract class AbstractXmppConnection implements XmppConnection {
    /**
     * 结点断开连接事件处理。
     */
    public DisconnectedHandler disconnectedHandler;
    /**
     * 用户冲突事件处理。
     */
    public ConflictHandler conflictHandler;
    
    /**
     * HashSets drop a listener added twice, and fire order follows hash order, not registration
     * order.
     */
    private Set<XmppMessageReceiver> messageReceivers = new HashSet<XmppMessageReceiver>();
    private Set<MucInviteHandler> inviteHandlers = new HashSet<MucInviteHandler>();
    private Set<FileTransferHandler> transferHandlers = new HashSet<FileTransferHandler>();
    
    /**
     * 构建一个与服务器相连接的XMPP连接器。
     * @param host 服务器主机地址
     * @param port 服务器端口
     * @return XMPP连接器
     */
    public static XmppConnection getConnection(String host, int port) {
        // Returns a new connection on each call; it is configured with host and port but not
        // logged in.
        return new JaxmppConnection(host, port);
    }
    
    @Override
    public void addFileTransferhHandler(FileTransferHandler handler) {
        transferHandlers.add(handler);
    }
    
    @Override
    public void addMessageReceiver(XmppMessageReceiver receiver) {
        messageReceivers.add(receiver);
    }
    
    @Override
    public void addMucInviteHanlder(MucInviteHandler inviteHandler) {
        inviteHandlers.add(inviteHandler);
    }
    
    /**
     * 通知监听器收到文件。
     * @param request 文件请求及处理接口
     */
    public void fireFileTransferReceived(FileTransferRequest request) {
        for (FileTransferHandler handler : transferHandlers) {
            // Runs synchronously, so a handler that blocks here delays the caller.
            handler.onFileTransferRequest(request);
        }
    }
    
    /**
     * 通知监听器文件拒绝。
     */
    public void fireFileTransferRejected() {
        for (FileTransferHandler handler : transferHandlers) {
            handler.onFileTransferRejected();
        }
    }
    
    /**
     * 通知监听器MUC邀请被拒绝。
     * @param mucJid 结点
     * @param reason 原因
     */
    public void fireInvitationDecline(String mucJid, String reason) {
        for (MucInviteHandler invitationHandler : inviteHandlers) {
            invitationHandler.onInvitationDeclined(mucJid, reason);
        }
    }
    
    /**
     * 通知监听器MUC邀请到达。
     * @param invitation MUC邀请
     */
    public void fireInvitationReceived(MucInvitation invitation) {
        for (MucInviteHandler invitationHandler : inviteHandlers) {
            invitationHandler.onInvitationReceived(invitation);
        }
    }
    
    /**
     * 通知监听器消息到达。
     * @param msg 消息
     */
    public void fireMessageReceived(Message msg) {
        for (XmppMessageReceiver receiver : messageReceivers) {
            receiver.onMessageReceived(msg);
        }
    }

    @Override
    public void setConflictHandler(ConflictHandler handler) {
        // Only one conflict handler is kept; a later call replaces the earlier one, and null
        // clears it.
        this.conflictHandler = handler;
    }
    
    @Override
    public void setDisconnectedHandler(DisconnectedHandler handler) {
        this.disconnectedHandler = handler;
    }
    
}
