package com.zalritix.msg.xmpp;

/**
 * MUC邀请。
 */
public interface MucInvitation {
    void decline(String reason);

    String getReason();

    MucRoom join(String nickname);
}
