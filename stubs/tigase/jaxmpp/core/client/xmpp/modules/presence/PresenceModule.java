// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.presence;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** Sends our presence and keeps the presences received in the session's presence store. */
public class PresenceModule extends XmppModule {
    private static final String PRESENCE_STORE_KEY = "PresenceModule#PRESENCE_STORE";

    public static PresenceStore getPresenceStore(SessionObject sessionObject) {
        return (PresenceStore) sessionObject.getProperty(PRESENCE_STORE_KEY);
    }

    public static void setPresenceStore(SessionObject sessionObject, PresenceStore presenceStore) {
        sessionObject.setProperty(PRESENCE_STORE_KEY, presenceStore);
    }

    /**
     * This stub only records presences; jaxmpp's PresenceModule also fires contact events and
     * handles subscription requests.
     */
    @Override
    public void process(Stanza stanza) throws JaxmppException {
        PresenceStore store = getPresenceStore(context.getSessionObject());
        if (stanza instanceof Presence && store != null) {
            store.update((Presence) stanza);
        }
    }

    public void sendInitialPresence() throws JaxmppException {
        context.getWriter().write(Presence.create());
    }
}
