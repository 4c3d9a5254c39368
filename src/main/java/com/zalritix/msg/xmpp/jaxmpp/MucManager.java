/*
 * Listens on the client's event bus for three multi-user chat events and relays them. A declined
 * invitation goes to the connection with the decliner's bare JID. A received invitation is wrapped
 * in a JaxmppInvitation and handed to the connection. A newly created room gets the fixed
 * configuration from JaxmppRoomConfig. Registration happens in the constructor, so building the
 * manager is enough to start handling.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class MucManager implements MucModule.InvitationDeclinedHandler, MucModule.InvitationReceivedHandler,
        MucModule.NewRoomCreatedHandler {
    private static final Logger log = LoggerFactory.getLogger(MucManager.class);

    private JaxmppConnection connection;

    protected MucManager(JaxmppConnection connection) {
        this.connection = connection;
        EventBus eventBus = connection.getJaxmpp().getEventBus();
        eventBus.addHandler(MucModule.InvitationReceivedHandler.InvitationReceivedEvent.class, this);
        eventBus.addHandler(MucModule.InvitationDeclinedHandler.InvitationDeclinedEvent.class, this);
        eventBus.addHandler(MucModule.NewRoomCreatedHandler.NewRoomCreatedEvent.class, this);
    }

    @Override
    public void onInvitationDeclined(SessionObject sessionObject, Message message, Room room, JID jid, String reason) {
        log.info("{} declined to join room {} for reason: {}", jid, room, reason);
        // The resource part of the decliner's JID is dropped before the connection is notified.
        connection.fireInvitationDecline(jid.getBareJid().toString(), reason);
    }

    @Override
    public void onInvitationReceived(SessionObject sessionObject, MucModule.Invitation invitation, JID jid,
            BareJID roomJid) {
        log.info("invite from {} to room {}", jid, roomJid);
        // The wrapper takes the connection's client, from which it looks up the MucModule used to
        // decline or join.
        JaxmppInvitation jaxmppInvitation = new JaxmppInvitation(connection.getJaxmpp(), invitation);
        connection.fireInvitationReceived(jaxmppInvitation);
    }

    @Override
    public void onNewRoomCreated(SessionObject sessionObject, Room room) {
        MucModule mucModule = connection.getJaxmpp().getModule(MucModule.class);
        try {
            // Configuration is sent asynchronously: this catch sees only failures raised while
            // sending, and JaxmppRoomConfig logs the server's reply.
            JaxmppRoomConfig.getConfig(mucModule).configurate(room);
        } catch (JaxmppException e) {
            log.warn("room config fail", e);
        }
    }

}
