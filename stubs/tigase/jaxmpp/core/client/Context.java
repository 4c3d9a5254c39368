// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.eventbus.EventBus;

/** What modules share: the session, the event bus, the streams and the writer. */
public class Context {
    private final SessionObject sessionObject;
    private final EventBus eventBus;
    private final StreamsManager streamsManager;
    private final PacketWriter writer;

    public Context(SessionObject sessionObject, EventBus eventBus, StreamsManager streamsManager,
            PacketWriter writer) {
        this.sessionObject = sessionObject;
        this.eventBus = eventBus;
        this.streamsManager = streamsManager;
        this.writer = writer;
    }

    public SessionObject getSessionObject() {
        return sessionObject;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public StreamsManager getStreamsManager() {
        return streamsManager;
    }

    public PacketWriter getWriter() {
        return writer;
    }
}
