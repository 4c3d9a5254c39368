// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import java.util.ArrayList;
import java.util.Collection;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** Service discovery (XEP-0030): info and items of an entity. */
public class DiscoveryModule extends XmppModule {
    public static final String INFO_XMLNS = "http://jabber.org/protocol/disco#info";
    public static final String ITEMS_XMLNS = "http://jabber.org/protocol/disco#items";

    public static class Identity {
        private final String category;
        private final String type;
        private final String name;

        public Identity(String category, String type, String name) {
            this.category = category;
            this.type = type;
            this.name = name;
        }

        public String getCategory() {
            return category;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public static abstract class DiscoInfoAsyncCallback implements AsyncCallback {
        private final String requestedNode;

        public DiscoInfoAsyncCallback(String requestedNode) {
            this.requestedNode = requestedNode;
        }

        protected abstract void onInfoReceived(String node, Collection<Identity> identities,
                Collection<String> features) throws XMLException;

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            Collection<Identity> identities = new ArrayList<Identity>();
            Collection<String> features = new ArrayList<String>();
            Element query = responseStanza.getChildrenNS("query", INFO_XMLNS);
            if (query != null) {
                for (Element e : query.getChildren("identity")) {
                    identities.add(new Identity(e.getAttribute("category"), e.getAttribute("type"),
                            e.getAttribute("name")));
                }
                for (Element e : query.getChildren("feature")) {
                    features.add(e.getAttribute("var"));
                }
            }
            onInfoReceived(requestedNode, identities, features);
        }
    }

    private void query(JID jid, String xmlns, String node, AsyncCallback callback) throws JaxmppException {
        IQ iq = IQ.create();
        iq.setType(StanzaType.get);
        iq.setTo(jid);
        Element query = iq.addChild(new Element("query", null, xmlns));
        query.setAttribute("node", node);
        context.getWriter().write(iq, callback);
    }

    public void getInfo(JID jid, DiscoInfoAsyncCallback callback) throws JaxmppException {
        query(jid, INFO_XMLNS, callback.requestedNode, callback);
    }

    public void getItems(JID jid, AsyncCallback callback) throws JaxmppException {
        query(jid, ITEMS_XMLNS, null, callback);
    }
}
