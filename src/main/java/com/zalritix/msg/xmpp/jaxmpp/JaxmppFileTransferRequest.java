/*
 * Wraps one incoming Jaxmpp file transfer together with the manager that can answer it, and
 * exposes accept, reject and the transfer's input stream. Accept and reject pass the stored
 * transfer to the manager and only log a JaxmppException, so callers get no failure signal.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.FileTransferRequest;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.j2se.filetransfer.FileTransfer;
import tigase.jaxmpp.j2se.filetransfer.FileTransferManager;

/**
 * 实现jaxmpp下文件传输请求。
 * 
 */
public class JaxmppFileTransferRequest implements FileTransferRequest {
    private static final Logger log = LoggerFactory.getLogger(JaxmppFileTransferRequest.class);
    private FileTransfer fileTransfer;
    private FileTransferManager manager;
    
    /**
     * Package-private, so only classes in this package create requests.
     */
    JaxmppFileTransferRequest(FileTransferManager manager, FileTransfer fileTransfer) {
        this.manager = manager;
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void accept() {
        try {
            manager.acceptFile(fileTransfer);
        } catch (JaxmppException e) {
            log.error("can't accept file", e);
        }
    }

    @Override
    public InputStream getInputStream() {
        return fileTransfer.getInputStream();
    }

    @Override
    public void reject() {
        try {
            manager.rejectFile(fileTransfer);
        } catch (JaxmppException e) {
            log.error("reject error", e);
        }
    }
    
}
