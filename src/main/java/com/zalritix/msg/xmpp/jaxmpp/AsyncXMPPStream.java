/*
 * Queues outgoing XML elements and writes them to a wrapped stream from one daemon thread, so
 * write returns without waiting on the network. write appends to the queue and wakes the thread,
 * which takes elements in arrival order and passes each to the wrapped stream.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.DefaultXMPPStream;

/**
 * 实现异步的XMPP写方法支持。
 * <p>
 * 此处对写入的Element进行异步包装，使用一个锁和一个与解耦的写线程，避免阻塞。
 *
 */
public class AsyncXMPPStream extends DefaultXMPPStream implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(AsyncXMPPStream.class);
    
    private DefaultXMPPStream xmppStream;
    
    private final LinkedList<Element> query = new LinkedList<Element>();
    
    /**
     * 创建一个异步的XMPP写线程。
     * @param xmppStream 被包装的XMPP流
     */
    public AsyncXMPPStream(DefaultXMPPStream xmppStream) {
        this.xmppStream = xmppStream;
        Thread writer = new Thread(this, "async-writer");
        // Daemon, so this endless writer never keeps the JVM alive.
        writer.setDaemon(true);
        writer.start();
    }
    
    @Override
    public void run() {
        Element stanza;
        while (true) {
            synchronized (query) {
                while (query.size() <= 0) {
                    try {
                        // The timed wait re-checks the queue every second even without a notify.
                        query.wait(1000l);
                    } catch (InterruptedException e) {
                        log.warn("thread wait interrupted", e);
                    }
                }
                stanza = query.removeFirst();
                try {
                    // This write runs while the queue lock is held, so write() callers wait until
                    // it finishes; a failed element is logged and dropped.
                    xmppStream.write(stanza);
                } catch (JaxmppException e) {
                    log.warn("write error", e);
                }
            }
        }
        
    }
    
    @Override
    public void write(Element element) {
        synchronized (query) {
            query.add(element);
            query.notify();
        }
    }
    
}
