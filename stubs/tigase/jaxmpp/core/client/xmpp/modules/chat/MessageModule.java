// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.chat;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** One-to-one messages: sends them and reports those received (not room messages nor invitations). */
public class MessageModule extends XmppModule {

    public interface MessageReceivedHandler extends EventHandler {
        void onMessageReceived(SessionObject sessionObject, Chat chat, Message receivedMessage);

        class MessageReceivedEvent extends Event<MessageReceivedHandler> {
            private final Chat chat;
            private final Message message;

            public MessageReceivedEvent(SessionObject sessionObject, Chat chat, Message message) {
                super(sessionObject);
                this.chat = chat;
                this.message = message;
            }

            @Override
            protected void dispatch(MessageReceivedHandler handler) {
                handler.onMessageReceived(getSessionObject(), chat, message);
            }
        }
    }

    @Override
    public void process(Stanza stanza) throws JaxmppException {
        if (!(stanza instanceof Message) || stanza.getType() == StanzaType.groupchat
                || stanza.getType() == StanzaType.error
                || stanza.getChildrenNS("x", MucModule.USER_XMLNS) != null) {
            return;
        }
        Message message = (Message) stanza;
        Chat chat = new Chat(message.getFrom(), message.getThread());
        context.getEventBus().fire(
                new MessageReceivedHandler.MessageReceivedEvent(context.getSessionObject(), chat, message));
    }

    public void writeMessage(Message message) throws JaxmppException {
        context.getWriter().write(message);
    }

    /**
     * A new Chat is built for every message here, whereas jaxmpp's chat manager reuses the open
     * Chat for the same peer and thread.
     */
    public Message sendMessage(JID to, String subject, String body) throws JaxmppException {
        Message message = Message.create();
        message.setType(StanzaType.chat);
        message.setTo(to);
        message.setSubject(subject);
        message.setBody(body);
        writeMessage(message);
        return message;
    }
}
