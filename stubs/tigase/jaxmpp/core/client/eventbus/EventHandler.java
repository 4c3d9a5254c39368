// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.eventbus;

/** Marker of the handler interfaces of events. */
public interface EventHandler {
}
