package com.zalritix.msg.xmpp;

/**
 * 通信结点：JID、昵称和用户id。
 */
public class ComNode {
    private String jid;
    private String nickname;
    private String uid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "{jid=" + jid + ", nickname=" + nickname + ", uid=" + uid + "}";
    }
}
