/*
 * Subscribes to file-transfer request and rejection events on the connection's event bus. A
 * rejection is logged and relayed to the connection's file-transfer listeners; an incoming request
 * is only logged.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.j2se.filetransfer.FileTransfer;
import tigase.jaxmpp.j2se.filetransfer.FileTransferManager;

/**
 * 文件传输协议。
 */
public class FileManager implements FileTransferManager.FileTransferRejectedHandler,
        FileTransferManager.FileTransferRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(FileManager.class);
    
    private JaxmppConnection connection;
    
    /**
     * 创建文件管理器，并监听文件事件。
     * @param connection xmpp连接器
     */
    protected FileManager(JaxmppConnection connection) {
        this.connection = connection;
        
        EventBus eventBus = connection.getJaxmpp().getEventBus();
        eventBus.addHandler(FileTransferManager.FileTransferRequestHandler.FileTransferRequestEvent.class, this);
        eventBus.addHandler(FileTransferManager.FileTransferRejectedHandler.FileTransferRejectedEvent.class, this);
    }
    
    @Override
    public void onFileTransferRejected(SessionObject sessionObject, FileTransfer transfer) {
        log.info("file request reject");
        // Listeners get no details, since the FileTransfer argument is not passed on.
        connection.fireFileTransferRejected();
    }
    
    @Override
    public void onFileTransferRequest(SessionObject sessionObject, FileTransfer transfer) {
        log.info("file request received");
    }

}
