// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** XMPP ping (XEP-0199). */
public class PingModule extends XmppModule {
    public static final String XMLNS = "urn:xmpp:ping";

    public static abstract class PingAsyncCallback implements AsyncCallback {
        private long sent;

        protected abstract void onPong(long executionTime);

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            onPong(System.currentTimeMillis() - sent);
        }
    }

    public void ping(JID jid, PingAsyncCallback callback) throws JaxmppException {
        IQ iq = IQ.create();
        iq.setType(StanzaType.get);
        iq.setTo(jid);
        iq.addChild(new Element("ping", null, XMLNS));
        callback.sent = System.currentTimeMillis();
        context.getWriter().write(iq, callback);
    }
}
