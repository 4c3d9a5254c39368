// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.eventbus;

/** Hands each event to the handlers and listeners added for its class. */
public abstract class EventBus {
    public abstract <H extends EventHandler> void addHandler(Class<? extends Event<H>> type, H handler);

    public abstract void addListener(Class<? extends Event<?>> type, EventListener listener);

    public abstract void remove(EventHandler handler);

    public abstract void remove(EventListener listener);

    public abstract void fire(Event<?> event);
}
