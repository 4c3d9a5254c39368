// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.stanzas;

/** The type attribute of stanzas. */
public enum StanzaType {
    chat, error, get, groupchat, headline, normal, probe, result, set, subscribe, subscribed,
    unavailable, unsubscribe, unsubscribed
}
