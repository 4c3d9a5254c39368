// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

/** A bare JID: local part (may be null) and domain. */
public class BareJID {
    private final String localpart;
    private final String domain;

    protected BareJID(String localpart, String domain) {
        this.localpart = localpart;
        this.domain = domain;
    }

    /** Parses "local@domain" (a resource, if any, is dropped). */
    public static BareJID bareJIDInstance(String jid) {
        int slash = jid.indexOf('/');
        if (slash >= 0) {
            jid = jid.substring(0, slash);
        }
        int at = jid.indexOf('@');
        return at < 0 ? new BareJID(null, jid) : new BareJID(jid.substring(0, at), jid.substring(at + 1));
    }

    public static BareJID bareJIDInstance(String localpart, String domain) {
        return new BareJID(localpart, domain);
    }

    public String getLocalpart() {
        return localpart;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return localpart == null ? domain : localpart + "@" + domain;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BareJID && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
