/*
 * Subscribes to the client's event bus for incoming chat messages, MUC message errors and
 * connector errors. Incoming messages are converted to the application's Message type and relayed
 * through the owning connection's listeners. Both error events are only printed to standard
 * output.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.chat.Chat;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * 聊天协议实现。
 * <p>
 * 监听收到消息事件，并通知相应的监听器。
 * <p>
 * 在声明本类前，应当先通过 {@link MessageModule} 注册支持聊天协议。
 * 
 */
public class ChatManager implements Connector.ErrorHandler, MessageModule.MessageReceivedHandler,
        MucModule.MessageErrorHandler {
    private static final Logger log = LoggerFactory.getLogger(ChatManager.class);
    
    private JaxmppConnection connection;
    
    /**
     * 创建聊天管理器，并监听消息事件。
     * @param connection xmpp连接器
     */
    protected ChatManager(JaxmppConnection connection) {
        this.connection = connection;
        
        EventBus eventBus = connection.getJaxmpp().getEventBus();
        // The same instance is registered for all three event types, one handler interface each.
        eventBus.addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class, this);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);
        eventBus.addHandler(Connector.ErrorHandler.ErrorEvent.class, this);
    }
    
    @Override
    public void onError(SessionObject sessionObject, StreamError condition, Throwable caught) {
        // Only printed to stdout; no listener of the connection is told.
        System.out.println("XMPP: error");
        System.out.println(condition);
    }
    
    @Override
    public void onMessageError(SessionObject sessionObject, Message msg,
            Room room, String nickname, Date timestamp) {
        System.out.println("XMPP: message error");
        System.out.println(msg);
    }
    
    @Override
    public void onMessageReceived(SessionObject sessionObject, Chat chat, Message msg) {
        try {
            // A stanza that fails conversion is logged and dropped, so listeners never see it.
            com.zalritix.msg.xmpp.Message message = Util.convertToMessage(msg);
            log.debug("message received: {}", message);
            // 调用监听器.
            connection.fireMessageReceived(message);
        } catch (XMLException e) {
            log.error("message convert failure", e);
        }
    }
    
}
