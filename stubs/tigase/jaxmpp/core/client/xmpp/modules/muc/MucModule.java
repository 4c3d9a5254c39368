// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.forms.JabberDataElement;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * Multi-user chat (XEP-0045): joins and leaves rooms, sends invitations, and reports what the
 * rooms send (occupants coming and leaving, messages, invitations, declines).
 */
public class MucModule extends XmppModule {
    public static final String XMLNS = "http://jabber.org/protocol/muc";
    public static final String USER_XMLNS = "http://jabber.org/protocol/muc#user";
    public static final String OWNER_XMLNS = "http://jabber.org/protocol/muc#owner";

    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

    /** A mediated invitation to a room. */
    public static class Invitation {
        private final BareJID roomJID;
        private final JID inviterJID;
        private final String reason;
        private final String password;

        Invitation(BareJID roomJID, JID inviterJID, String reason, String password) {
            this.roomJID = roomJID;
            this.inviterJID = inviterJID;
            this.reason = reason;
            this.password = password;
        }

        public BareJID getRoomJID() {
            return roomJID;
        }

        public JID getInviterJID() {
            return inviterJID;
        }

        public String getReason() {
            return reason;
        }

        public String getPassword() {
            return password;
        }
    }

    public interface InvitationReceivedHandler extends EventHandler {
        void onInvitationReceived(SessionObject sessionObject, Invitation invitation, JID inviterJID, BareJID roomJID);

        class InvitationReceivedEvent extends Event<InvitationReceivedHandler> {
            private final Invitation invitation;

            public InvitationReceivedEvent(SessionObject sessionObject, Invitation invitation) {
                super(sessionObject);
                this.invitation = invitation;
            }

            @Override
            protected void dispatch(InvitationReceivedHandler handler) {
                handler.onInvitationReceived(getSessionObject(), invitation, invitation.getInviterJID(),
                        invitation.getRoomJID());
            }
        }
    }

    public interface InvitationDeclinedHandler extends EventHandler {
        void onInvitationDeclined(SessionObject sessionObject, Message message, Room room, JID inviteeJID, String reason);

        class InvitationDeclinedEvent extends Event<InvitationDeclinedHandler> {
            private final Message message;
            private final Room room;
            private final JID inviteeJID;
            private final String reason;

            public InvitationDeclinedEvent(SessionObject sessionObject, Message message, Room room, JID inviteeJID,
                    String reason) {
                super(sessionObject);
                this.message = message;
                this.room = room;
                this.inviteeJID = inviteeJID;
                this.reason = reason;
            }

            @Override
            protected void dispatch(InvitationDeclinedHandler handler) {
                handler.onInvitationDeclined(getSessionObject(), message, room, inviteeJID, reason);
            }
        }
    }

    public interface NewRoomCreatedHandler extends EventHandler {
        void onNewRoomCreated(SessionObject sessionObject, Room room);

        class NewRoomCreatedEvent extends Event<NewRoomCreatedHandler> {
            private final Room room;

            public NewRoomCreatedEvent(SessionObject sessionObject, Room room) {
                super(sessionObject);
                this.room = room;
            }

            @Override
            protected void dispatch(NewRoomCreatedHandler handler) {
                handler.onNewRoomCreated(getSessionObject(), room);
            }
        }
    }

    public interface MessageErrorHandler extends EventHandler {
        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MessageErrorEvent extends Event<MessageErrorHandler> {
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            public MessageErrorEvent(SessionObject sessionObject, Message message, Room room, String nickname,
                    Date timestamp) {
                super(sessionObject);
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MessageErrorHandler handler) {
                handler.onMessageError(getSessionObject(), message, room, nickname, timestamp);
            }
        }
    }

    public interface MucMessageReceivedHandler extends EventHandler {
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname,
                Date timestamp);

        class MucMessageReceivedEvent extends Event<MucMessageReceivedHandler> {
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            public MucMessageReceivedEvent(SessionObject sessionObject, Message message, Room room,
                    String nickname, Date timestamp) {
                super(sessionObject);
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MucMessageReceivedHandler handler) {
                handler.onMucMessageReceived(getSessionObject(), message, room, nickname, timestamp);
            }
        }
    }

    public interface YouJoinedHandler extends EventHandler {
        void onYouJoined(SessionObject sessionObject, Room room, String asNickname);

        class YouJoinedEvent extends Event<YouJoinedHandler> {
            private final Room room;
            private final String nickname;

            public YouJoinedEvent(SessionObject sessionObject, Room room, String nickname) {
                super(sessionObject);
                this.room = room;
                this.nickname = nickname;
            }

            public Room getRoom() {
                return room;
            }

            @Override
            protected void dispatch(YouJoinedHandler handler) {
                handler.onYouJoined(getSessionObject(), room, nickname);
            }
        }
    }

    public interface OccupantComesHandler extends EventHandler {
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

        class OccupantComesEvent extends Event<OccupantComesHandler> {
            private final Room room;
            private final Occupant occupant;
            private final String nickname;
            private final Presence presence;

            public OccupantComesEvent(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
                    Presence presence) {
                super(sessionObject);
                this.room = room;
                this.occupant = occupant;
                this.nickname = nickname;
                this.presence = presence;
            }

            public Room getRoom() {
                return room;
            }

            public Occupant getOccupant() {
                return occupant;
            }

            public String getNickname() {
                return nickname;
            }

            public Presence getPresence() {
                return presence;
            }

            @Override
            protected void dispatch(OccupantComesHandler handler) {
                handler.onOccupantComes(getSessionObject(), room, occupant, nickname);
            }
        }
    }

    public interface OccupantLeavedHandler extends EventHandler {
        void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, Presence presence);

        class OccupantLeavedEvent extends Event<OccupantLeavedHandler> {
            private final Room room;
            private final Occupant occupant;
            private final Presence presence;

            public OccupantLeavedEvent(SessionObject sessionObject, Room room, Occupant occupant, Presence presence) {
                super(sessionObject);
                this.room = room;
                this.occupant = occupant;
                this.presence = presence;
            }

            public Room getRoom() {
                return room;
            }

            public Occupant getOccupant() {
                return occupant;
            }

            @Override
            protected void dispatch(OccupantLeavedHandler handler) {
                handler.onOccupantLeaved(getSessionObject(), room, occupant, presence);
            }
        }
    }

    /** Asks to join; the room is "requested" until the room's own presence for us arrives. */
    public Room join(String roomName, String mucServer, String nickname) throws JaxmppException {
        BareJID roomJid = BareJID.bareJIDInstance(roomName, mucServer);
        Room room = rooms.get(roomJid);
        if (room == null || !room.getNickname().equals(nickname)) {
            room = new Room(context, roomJid, nickname);
            rooms.put(roomJid, room);
        }
        if (room.getState() != Room.State.joined) {
            room.setState(Room.State.requested);
        }
        Presence presence = Presence.create();
        presence.setTo(JID.jidInstance(roomJid, nickname));
        presence.addChild(new Element("x", null, XMLNS));
        context.getWriter().write(presence);
        return room;
    }

    public Room join(Invitation invitation, String nickname) throws JaxmppException {
        return join(invitation.getRoomJID().getLocalpart(), invitation.getRoomJID().getDomain(), nickname);
    }

    public void leave(Room room) throws JaxmppException {
        if (room.getState() != Room.State.not_joined) {
            Presence presence = Presence.create();
            presence.setType(StanzaType.unavailable);
            presence.setTo(JID.jidInstance(room.getRoomJid(), room.getNickname()));
            context.getWriter().write(presence);
        }
        room.setState(Room.State.not_joined);
        rooms.remove(room.getRoomJid());
    }

    private void writeUserElement(BareJID roomJid, String action, JID to, String reason) throws JaxmppException {
        Message message = Message.create();
        message.setTo(JID.jidInstance(roomJid));
        Element x = message.addChild(new Element("x", null, USER_XMLNS));
        Element item = x.addChild(new Element(action));
        item.setAttribute("to", to.toString());
        if (reason != null) {
            item.addChild(new Element("reason", reason, null));
        }
        context.getWriter().write(message);
    }

    public void invite(Room room, JID invitee, String reason) throws JaxmppException {
        writeUserElement(room.getRoomJid(), "invite", invitee, reason);
    }

    public void declineInvitation(Invitation invitation, String reason) throws JaxmppException {
        writeUserElement(invitation.getRoomJID(), "decline", invitation.getInviterJID(), reason);
    }

    /** Submits a room configuration form (of FORM_TYPE muc#roomconfig) to the room. */
    public void setRoomConfiguration(Room room, JabberDataElement form, AsyncCallback callback) throws JaxmppException {
        boolean typed = false;
        for (Element field : form.getChildren("field")) {
            typed |= "FORM_TYPE".equals(field.getAttribute("var"));
        }
        if (!typed) {
            form.addHiddenField("FORM_TYPE", "http://jabber.org/protocol/muc#roomconfig");
        }
        IQ iq = IQ.create();
        iq.setType(StanzaType.set);
        iq.setTo(JID.jidInstance(room.getRoomJid()));
        iq.addChild(new Element("query", null, OWNER_XMLNS)).addChild(form);
        context.getWriter().write(iq, callback);
    }

    private static String childValue(Element parent, String name) {
        Element child = parent.getFirstChild(name);
        return child == null ? null : child.getValue();
    }

    /**
     * Only urn:xmpp:delay stamps are read, and only up to the seconds. Fractions and any zone
     * offset after that are ignored, so a +02:00 stamp is taken as UTC; jaxmpp honours offsets.
     */
    private static Date timestamp(Stanza stanza) throws JaxmppException {
        Element delay = stanza.getChildrenNS("delay", "urn:xmpp:delay");
        if (delay != null && delay.getAttribute("stamp") != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(delay.getAttribute("stamp"));
            } catch (ParseException e) {
                // an unreadable stamp: the time of arrival
            }
        }
        return new Date();
    }

    @Override
    public void process(Stanza stanza) throws JaxmppException {
        JID from = stanza.getFrom();
        if (from == null) {
            return;
        }
        SessionObject session = context.getSessionObject();
        Room room = rooms.get(from.getBareJid());
        Element user = stanza.getChildrenNS("x", USER_XMLNS);
        // Only mediated invitations, which come from the room, are reported here; jaxmpp also
        // reports direct invitations (jabber:x:conference).
        if (stanza instanceof Message && user != null && user.getFirstChild("invite") != null) {
            Element invite = user.getFirstChild("invite");
            String inviter = invite.getAttribute("from");
            Invitation invitation = new Invitation(from.getBareJid(), inviter == null ? null : JID.jidInstance(inviter),
                    childValue(invite, "reason"), childValue(user, "password"));
            context.getEventBus().fire(new InvitationReceivedHandler.InvitationReceivedEvent(session, invitation));
        } else if (stanza instanceof Message && user != null && user.getFirstChild("decline") != null) {
            Element decline = user.getFirstChild("decline");
            String invitee = decline.getAttribute("from");
            context.getEventBus().fire(new InvitationDeclinedHandler.InvitationDeclinedEvent(session, (Message) stanza,
                    room, invitee == null ? from : JID.jidInstance(invitee), childValue(decline, "reason")));
        } else if (stanza instanceof Message && room != null) {
            Message message = (Message) stanza;
            if (message.getType() == StanzaType.error) {
                context.getEventBus().fire(new MessageErrorHandler.MessageErrorEvent(session, message, room,
                        from.getResource(), timestamp(message)));
            } else if (message.getType() == StanzaType.groupchat && message.getBody() != null) {
                context.getEventBus().fire(new MucMessageReceivedHandler.MucMessageReceivedEvent(session, message,
                        room, from.getResource(), timestamp(message)));
            }
        } else if (stanza instanceof Presence && room != null && from.getResource() != null) {
            processPresence(room, (Presence) stanza, user);
        }
    }

    private void processPresence(Room room, Presence presence, Element user) throws JaxmppException {
        SessionObject session = context.getSessionObject();
        String nickname = presence.getFrom().getResource();
        boolean self = nickname.equals(room.getNickname());
        boolean created = false;
        if (user != null) {
            for (Element status : user.getChildren("status")) {
                self |= "110".equals(status.getAttribute("code"));
                created |= "201".equals(status.getAttribute("code"));
            }
        }
        if (presence.getType() == StanzaType.error) {
            if (room.getState() == Room.State.requested) {
                room.setState(Room.State.not_joined);
            }
        } else if (presence.getType() == StanzaType.unavailable) {
            Occupant occupant = room.getPresences().remove(nickname);
            if (self) {
                room.setState(Room.State.not_joined);
            } else if (occupant != null) {
                occupant.setPresence(presence);
                context.getEventBus().fire(
                        new OccupantLeavedHandler.OccupantLeavedEvent(session, room, occupant, presence));
            }
        } else {
            Occupant occupant = room.getPresences().get(nickname);
            boolean comes = occupant == null;
            if (comes) {
                occupant = new Occupant(presence);
                room.getPresences().put(nickname, occupant);
            } else {
                occupant.setPresence(presence);
            }
            if (self && room.getState() != Room.State.joined) {
                room.setState(Room.State.joined);
                context.getEventBus().fire(new YouJoinedHandler.YouJoinedEvent(session, room, nickname));
                if (created) {
                    context.getEventBus().fire(new NewRoomCreatedHandler.NewRoomCreatedEvent(session, room));
                }
            } else if (comes && !self) {
                context.getEventBus().fire(
                        new OccupantComesHandler.OccupantComesEvent(session, room, occupant, nickname, presence));
            }
        }
    }
}
