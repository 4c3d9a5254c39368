// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** A module: it gets the context when registered and sees every incoming message and presence. */
public abstract class XmppModule {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Does nothing unless overridden; in jaxmpp, where XmppModule is an interface, every module
     * must implement process.
     */
    public void process(Stanza stanza) throws JaxmppException {
    }
}
