// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;

/** Writes stanzas to the server; with a callback, the answer to that stanza goes to it. */
public interface PacketWriter {
    void write(Element stanza) throws JaxmppException;

    void write(Element stanza, AsyncCallback callback) throws JaxmppException;
}
