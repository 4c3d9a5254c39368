/*
 * Adapts one library multi-user chat room to the MucRoom interface: it joins, leaves, invites,
 * sends messages, checks existence and forwards room events to registered MucMessageReceiver
 * objects. Every instance registers on the client's shared event bus and acts on an event only
 * when the event's room equals its own room field. Presence events arrive through onEvent and chat
 * messages through the inner MessageReceivedHandler, and both fan out to the receivers set. exists
 * and join block for about three seconds at most.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.MucMessageReceiver;
import com.zalritix.msg.xmpp.MucRoom;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.eventbus.EventListener;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.Jaxmpp;

public class JaxmppRoom implements MucRoom, EventListener {
    private static final Logger log = LoggerFactory.getLogger(JaxmppRoom.class);

    /**
     * Namespace of the x child in room presences; the jid attribute of that child's first element
     * holds the occupant's JID.
     */
    public static final String USER_XMLNS = "http://jabber.org/protocol/muc#user";

    /**
     * Set by the bare-JID constructor or copied from room in exists(); join() builds the room from
     * its localpart and domain, so join needs it set.
     */
    private BareJID roomJid;
    /**
     * A HashSet, so adding the same receiver twice registers it once.
     */
    private Set<MucMessageReceiver> receivers = new HashSet<MucMessageReceiver>();

    private Jaxmpp jaxmpp;
    private final MucModule mucModule;
    /**
     * Null until join() when the instance was built from a bare JID; the event filters and getJID,
     * invite, leave, listMember and sendMessage all read it.
     */
    private Room room;
    private final EventBus eventBus;
    private final MessageReceivedHandler messageHandler = new MessageReceivedHandler();

    /**
     * For a room not yet joined: the delegated constructor registers the listeners with a null
     * room, then the JID is kept for a later join or exists call.
     */
    JaxmppRoom(Jaxmpp jaxmpp, BareJID roomJid) {
        this(jaxmpp, (Room) null);
        this.roomJid = roomJid;
    }

    JaxmppRoom(Jaxmpp jaxmpp, Room room) {
        this.jaxmpp = jaxmpp;
        mucModule = jaxmpp.getModule(MucModule.class);
        this.room = room;
        eventBus = jaxmpp.getEventBus();
        // The message handler is added as a separate object and is removed separately
        // in leave().
        eventBus.addListener(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                messageHandler);
        eventBus.addListener(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventBus.addListener(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);
    }

    /**
     * Reads the jid attribute of the first element under the presence's muc#user x child and drops
     * the resource, returning the bare JID string. It returns null when the presence is null, the
     * attribute is absent or any step throws, for example when the x child is missing.
     */
    private String getOccupantJid(final Presence presence) {
        String jidString = null;
        if (presence != null) {
            try {
                Element jidElement = presence.getChildrenNS("x", USER_XMLNS);
                String jidStr = jidElement.getFirstChild().getAttribute("jid");
                if (jidStr == null) {
                    log.debug("presence has no jid");
                } else {
                    BareJID jid = JID.jidInstance(jidStr).getBareJid();
                    jidString = jid.toString();
                }
            } catch (Exception e) {
                log.error("presence has no jid", e);
            }
        }
        return jidString;
    }

    @Override
    public void addReceiver(MucMessageReceiver receiver) {
        receivers.add(receiver);
    }

    @Override
    public boolean exists() {
        // One-element array so the anonymous callback can set the answer that the waiting thread
        // reads; it starts false, which is also the result on timeout.
        final boolean[] result = { false };
        // Lets exists() work for instances built from a joined Room, whose roomJid starts null.
        if (roomJid == null && room != null) {
            roomJid = room.getRoomJid();
        }
        try {
            DiscoveryModule module = jaxmpp.getModule(DiscoveryModule.class);
            AsyncCallback callback = new AsyncCallback() {
                @Override
                public synchronized void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
                        throws JaxmppException {
                    // Only item_not_found counts as absent: any other error condition reports the
                    // room as existing, a success reply does too, and onTimeout leaves false.
                    if (!error.equals(XMPPException.ErrorCondition.item_not_found)) {
                        result[0] = true;
                    }
                    notifyAll();
                }

                @Override
                public synchronized void onSuccess(Stanza responseStanza) throws JaxmppException {
                    result[0] = true;
                    notifyAll();
                }

                @Override
                public synchronized void onTimeout() throws JaxmppException {
                    notifyAll();
                }
            };
            // The monitor is held before the request goes out, so a reply cannot call notifyAll
            // before wait starts. wait releases the monitor and returns after a notify or 3000 ms;
            // any exception, interruption included, is logged and the current result returned.
            synchronized (callback) {
                module.getItems(JID.jidInstance(roomJid), callback);
                callback.wait(3000);
            }
        } catch (Exception e) {
            log.warn("room:{} exists check failure", roomJid, e);
        }
        return result[0];
    }

    @Override
    public String getJID() {
        return room.getRoomJid() == null ? null : room.getRoomJid().toString();
    }

    @Override
    public void invite(String jid_, String reason) {
        try {
            JID jid = JID.jidInstance(jid_);
            mucModule.invite(room, jid, reason);
        } catch (JaxmppException e) {
            log.error("invite error", e);
        }
    }

    @Override
    public boolean join(String nickname) {
        try {
            // The library's new Room replaces the field, and from then on the event filters
            // compare against it.
            room = mucModule.join(roomJid.getLocalpart(), roomJid.getDomain(), nickname);
            // Waits up to 3 seconds, in steps of 100 ms, for the joined presence to arrive.
            for (int i = 0; i < 30 && room.getState() != Room.State.joined; i++) {
                Thread.sleep(100);
            }
            // Leaving the loop without the joined state, after 30 polls of 100 ms, returns false
            // even though the join request was already sent.
            if (room.getState() == Room.State.joined) {
                return true;
            }
        } catch (Exception e) {
            log.error("room {} create fail", roomJid, e);
        }
        return false;
    }

    @Override
    public void leave() {
        try {
            mucModule.leave(room);
            log.debug("leave room {}", room.getRoomJid());
            // Both listeners are removed only when mucModule.leave did not throw; after that this
            // instance gets no further room events.
            eventBus.remove(this);
            eventBus.remove(messageHandler);
        } catch (JaxmppException e) {
            log.error("leave room error", e);
        }
    }

    @Override
    public List<String> listMember() {
        // The returned list comes from the map's keys; the jid values read in the loop are only
        // logged at debug level.
        Map<String, Occupant> ret = room.getPresences();
        Collection<Occupant> vals = ret.values();
        for (Occupant occ : vals) {
            try {
                Element presEl = occ.getPresence().getChildrenNS("x", USER_XMLNS);
                Element item = presEl.getFirstChild();
                String jid = item.getAttribute("jid");
                log.debug(jid);
            } catch (XMLException e) {
                log.error("get member list error", e);
            }
        }
        return new ArrayList<String>(ret.keySet());
    }

    @Override
    public void onEvent(Event<? extends EventHandler> event) {
        if (event instanceof MucModule.OccupantComesHandler.OccupantComesEvent) {
            onOccupantComes((MucModule.OccupantComesHandler.OccupantComesEvent) event);
        }
        if (event instanceof MucModule.OccupantLeavedHandler.OccupantLeavedEvent) {
            onOccupantLeaved((MucModule.OccupantLeavedHandler.OccupantLeavedEvent) event);
        }
        if (event instanceof MucModule.YouJoinedHandler.YouJoinedEvent) {
            onYoujoined((MucModule.YouJoinedHandler.YouJoinedEvent) event);
        }
    }

    public void onOccupantComes(MucModule.OccupantComesHandler.OccupantComesEvent event) {
        if (event.getRoom().equals(room)) {
            String nickname = event.getNickname();
            Presence presence = event.getPresence();
            // jid is null when the presence has no readable muc#user item, and receivers are still
            // notified with that null.
            String jid = getOccupantJid(presence);
            for (MucMessageReceiver receiver : receivers) {
                receiver.onOccpantComes(this, jid, nickname);
            }
        }
    }

    public void onOccupantLeaved(MucModule.OccupantLeavedHandler.OccupantLeavedEvent event) {
        if (event.getRoom().equals(room)) {
            Occupant occupant = event.getOccupant();
            String jid = null;
            try {
                // The presence is read by reflection from the event's private field named
                // presence; if that fails, jid stays null and the receivers are still called.
                Field f = event.getClass().getDeclaredField("presence");
                f.setAccessible(true);
                Presence presence = (Presence) f.get(event);
                jid = getOccupantJid(presence);
            } catch (Exception e) {
                log.error("get presence from OccupantLeavedEvent error", e);
            }
            for (MucMessageReceiver receiver : receivers) {
                // The try sits inside the loop, so an XMLException from getNickname skips only
                // that receiver's call.
                try {
                    receiver.onOccpantLeaved(this, jid, occupant.getNickname());
                } catch (XMLException e) {
                    log.error("get nickname ", e);
                }
            }
        }
    }

    public void onYoujoined(MucModule.YouJoinedHandler.YouJoinedEvent event) {
        // Reports this client's own join to receivers as an ordinary occupant arrival, using the
        // session's bare JID.
        if (event.getRoom().equals(room)) {
            SessionObject sessionObject = event.getSessionObject();
            String jid = sessionObject.getUserBareJid().toString();
            String nickname = "";
            try {
                // The nickname comes from the event's private field named nickname by reflection,
                // and stays an empty string if that fails.
                Field f = event.getClass().getDeclaredField("nickname");
                f.setAccessible(true);
                nickname = (String) f.get(event);
            } catch (Exception e) {
                log.error("onYouJoined get jid error", e);
            }
            for (MucMessageReceiver receiver : receivers) {
                receiver.onOccpantComes(this, jid, nickname);
            }
        }
    }

    @Override
    public void removeReceiver(MucMessageReceiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void sendMessage(String body) {
        try {
            room.sendMessage(body);
        } catch (JaxmppException e) {
            log.error("message send error", e);
        }
    }

    @Override
    public void sendMessage(String body, Map<String, String> properties) {
        // Always throws; only the single-argument variant sends.
        throw new UnsupportedOperationException("bad call, try sendMessage(String)");
    }

    /**
     * Registered as a separate handler in the constructor and removed in leave(); it relays only
     * messages whose room equals the outer room field.
     */
    class MessageReceivedHandler implements MucModule.MucMessageReceivedHandler {
        @Override
        public void onMucMessageReceived(SessionObject sessionObject, Message chatMessage, Room room, String nickname,
                Date timestamp) {
            if (room.equals(JaxmppRoom.this.room)) {
                try {
                    // If conversion throws an XMLException, no receiver gets this message.
                    com.zalritix.msg.xmpp.Message message = Util.convertToMessage(chatMessage);
                    for (MucMessageReceiver receiver : receivers) {
                        receiver.onMucMessageReceived(JaxmppRoom.this, message, nickname, timestamp);
                    }
                } catch (XMLException e) {
                    log.error("message error", e);
                }
            }
        }
    }

}
