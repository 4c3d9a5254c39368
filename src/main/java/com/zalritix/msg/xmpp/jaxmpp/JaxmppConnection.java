/*
 * Builds and drives an XMPP client session on the Jaxmpp library. The constructor configures the
 * session and transport and registers the message, MUC, presence and capabilities modules. It then
 * creates helper managers that subscribe to the event bus and call back into this class's fire
 * methods. login sets credentials, connects, announces presence and derives the MUC service from
 * the user's domain; room lookup, sending and disconnect go through Jaxmpp modules.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.ConflictHandler;
import com.zalritix.msg.xmpp.DisconnectedHandler;
import com.zalritix.msg.xmpp.FileTransferRequest;
import com.zalritix.msg.xmpp.Message;
import com.zalritix.msg.xmpp.MucInvitation;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.VCardManager;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.XmppModulesManager;
import tigase.jaxmpp.core.client.eventbus.DefaultEventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.DefaultXMPPStream;
import tigase.jaxmpp.core.client.xmpp.modules.capabilities.CapabilitiesModule;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceStore;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.J2SEPresenceStore;
import tigase.jaxmpp.j2se.Jaxmpp;
import tigase.jaxmpp.j2se.filetransfer.FileTransferManager;

/**
 * 定义<code>XmppConnection</code>接口基于Jaxmpp开源项目的实现。
 * 用于构建J2SE平台的XMPP连接器。
 * 
 */
public class JaxmppConnection extends AbstractXmppConnection {
    private static final Logger log = LoggerFactory.getLogger(JaxmppConnection.class);
    /**
     * Created at field initialisation, before the constructor body runs, because the constructor
     * and the managers it builds read it straight away.
     */
    private Jaxmpp jaxmpp = new Jaxmpp();
    private FileTransferManager fileTransferManager;
    
    private String domain;
    
    /**
     * Set only by a successful login, as "muc." plus the user's domain; it is null until then, and
     * getMucRoom passes it on as it is.
     */
    private String mucService;
    
    private final ConflictManager conflictManager;
    private final JaxmppVCardManager vCardManager;
    
    /**
     * 构建一个与XMPP服务器的连接。
     * @param host 主机地址
     * @param port 端口
     */
    public JaxmppConnection(String host, int port) {
        Context context = jaxmpp.getContext();
        
        // If the session already holds a default stream, an AsyncXMPPStream wrapping it replaces
        // it. Stanza writes are then queued and sent from a background thread instead of the
        // caller's.
        Object streamRef = context.getSessionObject().getProperty("DEFAULT_XMPP_STREAM_KEY");
        if (streamRef != null) {
            AsyncXMPPStream asyncStream = new AsyncXMPPStream((DefaultXMPPStream)streamRef);
            context.getSessionObject().setProperty("DEFAULT_XMPP_STREAM_KEY", asyncStream);
        }
        
        context.getStreamsManager().setContext(context);
        
        SessionObject sessionObject = jaxmpp.getSessionObject();
        // Stanzas get ids added automatically, and the login timeout is set in milliseconds, here
        // 10 seconds.
        sessionObject.setUserProperty("AUTOADD_STANZA_ID_KEY", true);
        sessionObject.setProperty("LOGIN_TIMEOUT_KEY", 10000l);
        
        ConnectionConfiguration conf = jaxmpp.getConnectionConfiguration();
        conf.setServer(host);
        conf.setPort(port);
        // SASL authentication is on and TLS is left enabled.
        conf.setUseSASL(true);
        conf.setDisableTLS(false);
        log.debug("xmpp connection init");
        ((DefaultEventBus)jaxmpp.getEventBus()).setThrowingExceptionOn(false);
        
        XmppModulesManager modulesManager = jaxmpp.getModulesManager();
        // 注册基本模块
        MessageModule messageModule = new MessageModule();
        modulesManager.register(messageModule);
        
        MucModule mucModule = new MucModule();
        modulesManager.register(mucModule);
        
        // A presence store already in the session is reused; otherwise a J2SE store is created and
        // put there. Either way it is also set on the Jaxmpp instance.
        PresenceStore presenceStore = PresenceModule.getPresenceStore(sessionObject);
        if (presenceStore == null) {
            presenceStore = new J2SEPresenceStore();
            PresenceModule.setPresenceStore(sessionObject, presenceStore);
        }
        jaxmpp.set(presenceStore);
        
        PresenceModule presenceModule = new PresenceModule();
        jaxmpp.getModulesManager().register(presenceModule);
        
        CapabilitiesModule capModule = new CapabilitiesModule();
        jaxmpp.getModulesManager().register(capModule);
        
        // 注册动态模块.
        new ChatManager(this);
        // These helpers are created after every module is registered and are not kept in fields.
        new MucManager(this);
        new DisconnectedManager(this);
        new PingManager(jaxmpp);
        
        // Kept in a field because login clears its conflict state after each successful login.
        conflictManager = new ConflictManager(this);
        vCardManager = new JaxmppVCardManager(jaxmpp);
    }
    
    @Override
    public void disconnect() {
        // Runs on a separate thread named "shutdown", so the caller never blocks; failures are
        // only logged there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jaxmpp.disconnect(true);
                    // 清除当前线程的中断标记
                    Thread.interrupted();
                } catch (JaxmppException e) {
                    log.error("disconnect exception", e);
                }
            }
        }, "shutdown").start();
    }
    
    @Override
    public void fireFileTransferReceived(FileTransferRequest request) {
        // The fire overrides only delegate to AbstractXmppConnection.
        super.fireFileTransferReceived(request);
    }
    
    @Override
    public void fireFileTransferRejected() {
        super.fireFileTransferRejected();
    }
    
    @Override
    public void fireInvitationDecline(String mucJid, String reason) {
        super.fireInvitationDecline(mucJid, reason);
    }
    
    @Override
    public void fireInvitationReceived(MucInvitation invitation) {
        super.fireInvitationReceived(invitation);
    }
    
    @Override
    public void fireMessageReceived(Message msg) {
        super.fireMessageReceived(msg);
    }
    
    /**
     * 获取用户冲突事件处理器。
     */
    protected ConflictHandler getConflictHanlder() {
        // Null until setConflictHandler is called.
        return conflictHandler;
    }

    /**
     * 获取用户连接断开事件处理器。
     */    
    protected DisconnectedHandler getDisconnectedHandler() {
        return disconnectedHandler;
    }

    /**
     * 获取Jaxmpp类。
     * <p>
     * 一般不需要使用，仅用于定制性功能的直接调用。
     * @return Jaxmpp类
     */
    public Jaxmpp getJaxmpp() {
        return jaxmpp;
    }
    
    @Override
    public MucRoom getMucRoom(String roomName) {
        // The room JID depends on mucService, so this is meant for use after login.
        BareJID roomJid = Util.toRoomJid(roomName, mucService);
        return new JaxmppRoom(jaxmpp, roomJid);
    }

    @Override
    public VCardManager getvCardManager() {
        return vCardManager;
    }
    
    @Override
    public boolean isConnected() {
        return jaxmpp.isConnected();
    }
    
    @Override
    public boolean login(String username, String password, String resource) {
        // Before logging in, the calling thread's interrupt flag is cleared, so an interrupt left
        // over from earlier work is not carried into jaxmpp.login().
        try {
            
            // An existing connection returns true at once, without applying the new username,
            // password or resource.
            if (jaxmpp.isConnected()) {
                // 如果已经连接，则直接返回
                log.info("already connected");
                return true;
            }
            
            // 设置连接参数，完成登录尝试
            Thread.interrupted();
            ConnectionConfiguration conf = jaxmpp.getConnectionConfiguration();
            conf.setUserJID(username);
            conf.setUserPassword(password);
            conf.setResource(resource);
            
            SessionObject sessionObject = jaxmpp.getSessionObject();
            // Any exception stored from a previous attempt is cleared before this one.
            sessionObject.setProperty("jaxmpp#ThrowedException", null);
            jaxmpp.login();
            
            // 发送初始化在线状态
            PresenceModule presenceModule = jaxmpp.getModule(PresenceModule.class);
            // Initial presence, the conflict reset and the domain and MUC service all happen only
            // after login returns without exception.
            presenceModule.sendInitialPresence();
            
            conflictManager.clearConflict();
            
            domain = sessionObject.getUserBareJid().getDomain();
            mucService = "muc." + domain;
            log.info("login in tigase-server");
            return true;
        } catch (JaxmppException e) {
            log.error("xmpp login failure", e);
            // Any JaxmppException from connecting, login or presence becomes false; the cause is
            // only logged.
            return false;
        }
    }
    
    @Override
    public boolean roomExist(String roomName) {
        DiscoveryModule discModule = jaxmpp.getModule(DiscoveryModule.class);
        // The name is used as a full JID as given, unlike getMucRoom, which passes mucService.
        final JID jid = JID.jidInstance(roomName);
        // A one-element array lets the anonymous callback set the result, since a captured local
        // must be effectively final.
        final boolean[] result = new boolean[] {false};
        @SuppressWarnings("unchecked")
        DiscoveryModule.DiscoInfoAsyncCallback callback =
            new DiscoveryModule.DiscoInfoAsyncCallback(null) {
            @Override
            public synchronized void onError(Stanza responseStanza, XMPPException.ErrorCondition error) {
                log.debug("room {} find error", jid);
                notifyAll();
            }
    
            @Override
            protected synchronized void onInfoReceived(String node,
                    Collection<DiscoveryModule.Identity> identities,
                    Collection<String> features) {
                log.debug("received room {} info", jid);
                result[0] = true;
                notifyAll();
            }
    
            @Override
            public synchronized void onTimeout() {
                log.debug("room {} find timeout", jid);
                notifyAll();
            }
        };
        
        try {
            // The caller holds the callback's monitor from sending the query until wait releases
            // it. A reply that arrives at once therefore blocks on the synchronized callback
            // method, and its notifyAll cannot be missed. The wait ends on a reply, an error, the
            // timeout callback or after 3000 ms.
            synchronized (callback) {
                discModule.getInfo(jid, callback);
                callback.wait(3000L);
            }
        } catch (JaxmppException e) {
            log.info("error on find room", e);
        } catch (InterruptedException e) {
            log.warn("interrupted");
        }
        
        // True only if disco info arrived; an error, a timeout, a library exception or an
        // interruption all give false.
        return result[0];
    }
    
    @Override
    public void send(Message message) {
        try {
            tigase.jaxmpp.core.client.xmpp.stanzas.Message[] stanzas =
                Util.convertToStanza(message);
            
            MessageModule msgModule = jaxmpp.getModule(MessageModule.class);
            // A null conversion result sends nothing; otherwise each stanza is written in array
            // order.
            if (stanzas != null) {
                for (tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza : stanzas) {
                    msgModule.writeMessage(stanza);
                }
            }
        } catch (JaxmppException e) {
            // Failure is logged, and stanzas written before it stay sent.
            log.error("send failure", e);
        }
    }

    @Override
    public void send(String to, File file) {
        try {
            fileTransferManager.sendFile(JID.jidInstance(to), file);
        } catch (JaxmppException e) {
            log.error("send failure", e);
        }
    }

    @Override
    public void send(String to, String subject, String body) {
        try {
            MessageModule msgModule = jaxmpp.getModule(MessageModule.class);
            msgModule.sendMessage(JID.jidInstance(to), subject, body);
        } catch (JaxmppException e) {
            // As in every send overload, failures are logged, not thrown, so callers get no
            // signal.
            log.error("send failure", e);
        }
    }
    
    @Override
    public void send(String to, String text, String threadId, Map<String, String> vars) {
        try {
            tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza =
                    Util.convertToMessage(to, text, threadId, vars);
            jaxmpp.getModule(MessageModule.class).writeMessage(stanza);
        } catch (JaxmppException e) {
            log.error("send failure", e);
        }
    }

    @Override
    public void setHeartBeatInterval(int seconds) {
        log.debug("heartbeat interval reset to {} second", seconds);
        // Always throws after logging the requested interval; nothing is changed.
        throw new UnsupportedOperationException("not support yet");
    }
    
}
