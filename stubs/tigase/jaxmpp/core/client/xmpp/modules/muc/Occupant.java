// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

/** Someone in a room, known by the last presence the room sent of them. */
public class Occupant {
    private Presence presence;

    Occupant(Presence presence) {
        this.presence = presence;
    }

    public Presence getPresence() {
        return presence;
    }

    void setPresence(Presence presence) {
        this.presence = presence;
    }

    /** The nickname: the resource of the presence's room JID. */
    public String getNickname() throws XMLException {
        return presence.getFrom().getResource();
    }
}
