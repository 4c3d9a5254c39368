// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.stanzas;

/** An iq stanza. */
public class IQ extends Stanza {
    public IQ() {
        super("iq");
    }

    public static IQ create() {
        return new IQ();
    }
}
