// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.j2se;

import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceStore;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

/** A presence store in memory. */
public class J2SEPresenceStore extends PresenceStore {
    public J2SEPresenceStore() {
        super(new ConcurrentHashMap<JID, Presence>());
    }
}
