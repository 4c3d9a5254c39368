package com.zalritix.msg.xmpp;

/**
 * MUC邀请事件处理。
 */
public interface MucInviteHandler {
    void onInvitationDeclined(String mucJid, String reason);

    void onInvitationReceived(MucInvitation invitation);
}
