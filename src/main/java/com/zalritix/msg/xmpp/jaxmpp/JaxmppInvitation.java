/*
 * Wraps one received multi-user chat invitation so callers can decline it or join the room,
 * handing both actions to the client's MucModule. Library failures are logged, not thrown. decline
 * therefore gives no failure signal, and join signals failure by returning null.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.MucInvitation;
import com.zalritix.msg.xmpp.MucRoom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.j2se.Jaxmpp;

public class JaxmppInvitation implements MucInvitation {

    private static final Logger log = LoggerFactory.getLogger(JaxmppInvitation.class);
    private MucModule mucModule;
    private MucModule.Invitation invitation;
    private Jaxmpp jaxmpp;

    JaxmppInvitation(Jaxmpp jaxmpp, MucModule.Invitation invitation) {
        this.jaxmpp = jaxmpp;
        // The module is looked up once per invitation and reused by both decline and join.
        mucModule = jaxmpp.getModule(MucModule.class);
        this.invitation = invitation;
    }

    @Override
    public void decline(String reason) {
        try {
            mucModule.declineInvitation(invitation, reason);
        } catch (JaxmppException e) {
            log.error("decline error", e);
        }
    }

    @Override
    public String getReason() {
        return invitation.getReason();
    }

    @Override
    public MucRoom join(String nickname) {
        Room room;
        JaxmppRoom jaxmppRoom;
        try {
            room = mucModule.join(invitation, nickname);
            // The JaxmppRoom constructor registers event listeners on the client's bus, so the
            // wrapper is only built after mucModule.join has returned without error.
            jaxmppRoom = new JaxmppRoom(jaxmpp, room);
        } catch (JaxmppException e) {
            log.error("fail to join room", e);
            jaxmppRoom = null;
        }
        return jaxmppRoom;
    }

}
