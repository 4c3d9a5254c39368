// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp;

import tigase.jaxmpp.core.client.PacketWriter;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;

/** The stream stanzas go out on: it writes each element straight to the connection. */
public class DefaultXMPPStream {
    private final PacketWriter connectionWriter;

    public DefaultXMPPStream() {
        this(null);
    }

    public DefaultXMPPStream(PacketWriter connectionWriter) {
        this.connectionWriter = connectionWriter;
    }

    public void write(Element element) throws JaxmppException {
        if (connectionWriter == null) {
            throw new JaxmppException("stream has no connection");
        }
        connectionWriter.write(element);
    }
}
