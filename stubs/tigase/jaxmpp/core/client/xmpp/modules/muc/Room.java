// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** A room we join or joined, with its occupants by nickname. */
public class Room {
    public enum State {
        not_joined, requested, joined
    }

    private final Context context;
    private final BareJID roomJid;
    private final String nickname;
    private final Map<String, Occupant> presences = new ConcurrentHashMap<String, Occupant>();
    private volatile State state = State.not_joined;

    Room(Context context, BareJID roomJid, String nickname) {
        this.context = context;
        this.roomJid = roomJid;
        this.nickname = nickname;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public String getNickname() {
        return nickname;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public Map<String, Occupant> getPresences() {
        return presences;
    }

    public Message sendMessage(String body) throws JaxmppException {
        Message message = Message.create();
        message.setTo(JID.jidInstance(roomJid));
        message.setType(StanzaType.groupchat);
        message.setBody(body);
        context.getWriter().write(message);
        return message;
    }

    @Override
    public String toString() {
        return roomJid.toString();
    }
}
