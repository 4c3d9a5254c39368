package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.DisconnectedHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;

/**
 * 连接断开：已登录的连接关闭时通知断开处理器。
 */
public class DisconnectedManager implements Connector.DisconnectedHandler {
    private static final Logger log = LoggerFactory.getLogger(DisconnectedManager.class);

    private final JaxmppConnection connection;

    protected DisconnectedManager(JaxmppConnection connection) {
        this.connection = connection;
        connection.getJaxmpp().getEventBus().addHandler(Connector.DisconnectedHandler.DisconnectedEvent.class, this);
    }

    @Override
    public void onDisconnected(SessionObject sessionObject) {
        log.info("disconnected");
        DisconnectedHandler handler = connection.getDisconnectedHandler();
        if (handler != null) {
            handler.onDisconnect();
        }
    }
}
