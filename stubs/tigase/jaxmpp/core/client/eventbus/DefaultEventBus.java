// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Calls handlers and listeners on the firing thread, in the order they were added. */
public class DefaultEventBus extends EventBus {
    private static final Logger log = Logger.getLogger(DefaultEventBus.class.getName());

    private final Map<Class<?>, List<Object>> receivers = new HashMap<Class<?>, List<Object>>();
    private boolean throwingExceptionOn = true;

    private synchronized void add(Class<?> type, Object receiver) {
        List<Object> list = receivers.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            receivers.put(type, list);
        }
        list.add(receiver);
    }

    @Override
    public <H extends EventHandler> void addHandler(Class<? extends Event<H>> type, H handler) {
        add(type, handler);
    }

    @Override
    public void addListener(Class<? extends Event<?>> type, EventListener listener) {
        add(type, listener);
    }

    @Override
    public synchronized void remove(EventHandler handler) {
        for (List<Object> list : receivers.values()) {
            list.remove(handler);
        }
    }

    @Override
    public synchronized void remove(EventListener listener) {
        for (List<Object> list : receivers.values()) {
            list.remove(listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fire(Event<?> event) {
        List<Object> list;
        synchronized (this) {
            List<Object> registered = receivers.get(event.getClass());
            if (registered == null) {
                return;
            }
            list = new ArrayList<Object>(registered);
        }
        for (Object receiver : list) {
            try {
                if (receiver instanceof EventListener) {
                    ((EventListener) receiver).onEvent((Event<? extends EventHandler>) event);
                } else {
                    ((Event<EventHandler>) event).dispatch((EventHandler) receiver);
                }
            } catch (Exception e) {
                if (throwingExceptionOn) {
                    // A failing receiver stops the loop here, so later receivers miss the event;
                    // jaxmpp calls every handler first and then throws one EventBusException.
                    throw new RuntimeException(e);
                }
                log.log(Level.WARNING, "event handler failed", e);
            }
        }
    }

    public void setThrowingExceptionOn(boolean throwingExceptionOn) {
        this.throwingExceptionOn = throwingExceptionOn;
    }
}
