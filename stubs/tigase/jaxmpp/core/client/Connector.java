// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;

/** Events of the connection to the server. */
public interface Connector {

    /** A stream error from the server (a "conflict" when the same account logs in elsewhere). */
    interface ErrorHandler extends EventHandler {
        void onError(SessionObject sessionObject, StreamError condition, Throwable caught);

        class ErrorEvent extends Event<ErrorHandler> {
            private final StreamError condition;
            private final Throwable caught;

            public ErrorEvent(SessionObject sessionObject, StreamError condition, Throwable caught) {
                super(sessionObject);
                this.condition = condition;
                this.caught = caught;
            }

            @Override
            protected void dispatch(ErrorHandler handler) {
                handler.onError(getSessionObject(), condition, caught);
            }
        }
    }

    /** The logged-in connection has closed. */
    interface DisconnectedHandler extends EventHandler {
        void onDisconnected(SessionObject sessionObject);

        class DisconnectedEvent extends Event<DisconnectedHandler> {
            public DisconnectedEvent(SessionObject sessionObject) {
                super(sessionObject);
            }

            @Override
            protected void dispatch(DisconnectedHandler handler) {
                handler.onDisconnected(getSessionObject());
            }
        }
    }
}
