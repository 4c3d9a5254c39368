// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.eventbus;

/** Gets events of any type it is added for. */
public interface EventListener {
    void onEvent(Event<? extends EventHandler> event);
}
