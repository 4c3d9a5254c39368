package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.ConflictHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.connector.StreamError;

/**
 * 用户冲突：服务器以conflict流错误断开本连接（同一账号在别处登录）时，通知冲突处理器一次，
 * 直到再次登录成功（clearConflict）。
 */
public class ConflictManager implements Connector.ErrorHandler {
    private static final Logger log = LoggerFactory.getLogger(ConflictManager.class);

    private final JaxmppConnection connection;
    private boolean conflict;

    protected ConflictManager(JaxmppConnection connection) {
        this.connection = connection;
        connection.getJaxmpp().getEventBus().addHandler(Connector.ErrorHandler.ErrorEvent.class, this);
    }

    @Override
    public void onError(SessionObject sessionObject, StreamError condition, Throwable caught) {
        if (condition != StreamError.conflict || conflict) {
            return;
        }
        conflict = true;
        log.info("user conflict");
        ConflictHandler handler = connection.getConflictHanlder();
        if (handler != null) {
            handler.onConflict();
        }
    }

    public void clearConflict() {
        conflict = false;
    }
}
