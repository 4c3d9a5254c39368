// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.stanzas;

/** A presence stanza. */
public class Presence extends Stanza {
    public Presence() {
        super("presence");
    }

    public static Presence create() {
        return new Presence();
    }
}
