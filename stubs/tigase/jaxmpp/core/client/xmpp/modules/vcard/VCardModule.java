// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.vcard;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** Retrieves vCards (XEP-0054). */
public class VCardModule extends XmppModule {

    public static abstract class VCardAsyncCallback implements AsyncCallback {
        protected abstract void onVCardReceived(VCard vcard) throws XMLException;

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            VCard vcard = new VCard();
            Element element = responseStanza.getChildrenNS("vCard", VCard.XMLNS);
            if (element != null) {
                vcard.loadData(element);
            }
            onVCardReceived(vcard);
        }
    }

    public void retrieveVCard(JID jid, VCardAsyncCallback callback) throws JaxmppException {
        IQ iq = IQ.create();
        iq.setType(StanzaType.get);
        iq.setTo(jid);
        iq.addChild(new Element("vCard", null, VCard.XMLNS));
        context.getWriter().write(iq, callback);
    }
}
