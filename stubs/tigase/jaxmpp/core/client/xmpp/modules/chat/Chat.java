// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.chat;

import tigase.jaxmpp.core.client.JID;

/** The conversation a message belongs to: the peer and the thread. */
public class Chat {
    private final JID jid;
    private final String threadId;

    public Chat(JID jid, String threadId) {
        this.jid = jid;
        this.threadId = threadId;
    }

    public JID getJid() {
        return jid;
    }

    public String getThreadId() {
        return threadId;
    }
}
