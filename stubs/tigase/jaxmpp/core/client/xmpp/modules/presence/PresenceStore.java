// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.presence;

import java.util.Map;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** The last presence received from each JID. */
public abstract class PresenceStore {
    private final Map<JID, Presence> presences;

    protected PresenceStore(Map<JID, Presence> presences) {
        this.presences = presences;
    }

    public void update(Presence presence) throws XMLException {
        JID from = presence.getFrom();
        if (from == null) {
            return;
        }
        if (presence.getType() == StanzaType.unavailable) {
            presences.remove(from);
        } else {
            presences.put(from, presence);
        }
    }

    public Presence getPresence(JID jid) {
        return presences.get(jid);
    }
}
