// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.j2se;

import java.io.StringReader;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.PacketWriter;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.StreamsManager;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.XmppModulesManager;
import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.DefaultEventBus;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.DefaultXMPPStream;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceStore;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * The client: a Smack TCP connection underneath. Stanzas go out as the XML of their elements;
 * messages and presences that come in are handed to every module, answers to iq requests to the
 * request's callback.
 */
public class Jaxmpp {
    private static final Logger log = Logger.getLogger(Jaxmpp.class.getName());
    private static final long REQUEST_TIMEOUT = 30000;
    private static final AtomicLong ids = new AtomicLong();

    private final SessionObject sessionObject = new SessionObject();
    private final DefaultEventBus eventBus = new DefaultEventBus();
    private final StreamsManager streamsManager = new StreamsManager();
    private final Context context = new Context(sessionObject, eventBus, streamsManager, new Writer());
    private final XmppModulesManager modulesManager = new XmppModulesManager(context);
    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(sessionObject);
    private final Map<String, AsyncCallback> callbacks = new ConcurrentHashMap<String, AsyncCallback>();
    private final Timer timeouts = new Timer("jaxmpp request timeouts", true);
    private volatile XMPPTCPConnection connection;

    public Jaxmpp() {
        streamsManager.setContext(context);
        sessionObject.setProperty(StreamsManager.DEFAULT_XMPP_STREAM_KEY, new DefaultXMPPStream(new PacketWriter() {
            @Override
            public void write(Element stanza) throws JaxmppException {
                send(stanza);
            }

            @Override
            public void write(Element stanza, AsyncCallback callback) throws JaxmppException {
                context.getWriter().write(stanza, callback);
            }
        }));
        modulesManager.register(new DiscoveryModule());
    }

    /** The context's writer: gives stanzas ids, keeps callbacks, writes to the default stream. */
    private class Writer implements PacketWriter {
        @Override
        public void write(Element stanza) throws JaxmppException {
            write(stanza, null);
        }

        @Override
        public void write(Element element, final AsyncCallback callback) throws JaxmppException {
            if (element instanceof Stanza) {
                Stanza stanza = (Stanza) element;
                if (stanza.getId() == null && (callback != null || stanza instanceof IQ
                        || Boolean.TRUE.equals(sessionObject.getProperty("AUTOADD_STANZA_ID_KEY")))) {
                    stanza.setId("jx" + ids.incrementAndGet());
                }
                if (callback != null) {
                    final String id = stanza.getId();
                    callbacks.put(id, callback);
                    timeouts.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (callbacks.remove(id, callback)) {
                                try {
                                    callback.onTimeout();
                                } catch (Exception e) {
                                    log.log(Level.WARNING, "timeout callback failed", e);
                                }
                            }
                        }
                    }, REQUEST_TIMEOUT);
                }
            }
            streamsManager.getDefaultStream().write(element);
        }
    }

    private void send(final Element element) throws JaxmppException {
        XMPPTCPConnection c = connection;
        if (c == null || !c.isConnected()) {
            throw new JaxmppException("not connected");
        }
        final String xml = element.getAsString();
        try {
            c.sendNonza(new Nonza() {
                @Override
                public String getNamespace() {
                    return Stanza.CLIENT_XMLNS;
                }

                @Override
                public String getElementName() {
                    return element.getName();
                }

                @Override
                public CharSequence toXML(XmlEnvironment environment) {
                    return xml;
                }
            });
        } catch (SmackException.NotConnectedException e) {
            throw new JaxmppException("not connected", e);
        } catch (InterruptedException e) {
            throw new JaxmppException("interrupted", e);
        }
    }

    private static Element toElement(org.w3c.dom.Element dom) {
        Element element = new Element(dom.getLocalName(), null, dom.getNamespaceURI());
        NamedNodeMap attributes = dom.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            if (!attr.getName().equals("xmlns") && !attr.getName().startsWith("xmlns:")) {
                element.setAttribute(attr.getName(), attr.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Node node = dom.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element) {
                element.addChild(toElement((org.w3c.dom.Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        if (text.length() > 0 && (element.getChildren().isEmpty() || text.toString().trim().length() > 0)) {
            element.setValue(text.toString());
        }
        return element;
    }

    private void received(org.jivesoftware.smack.packet.Stanza smackStanza) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Element dom = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(smackStanza.toXML().toString()))).getDocumentElement();
            Stanza stanza = Stanza.create(toElement(dom));
            if (stanza instanceof IQ) {
                AsyncCallback callback = stanza.getId() == null ? null : callbacks.remove(stanza.getId());
                if (callback != null && stanza.getType() == StanzaType.error) {
                    callback.onError(stanza, stanza.getErrorCondition());
                } else if (callback != null) {
                    callback.onSuccess(stanza);
                }
            } else {
                // Every module gets every message and presence, whatever it handles. Jaxmpp hands
                // a stanza only to the modules whose criteria match it.
                for (XmppModule module : modulesManager.getModules()) {
                    module.process(stanza);
                }
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "stanza processing failed", e);
        }
    }

    private void closed(Exception e) {
        if (e instanceof org.jivesoftware.smack.XMPPException.StreamErrorException) {
            StreamError condition = StreamError.byElementName(
                    ((org.jivesoftware.smack.XMPPException.StreamErrorException) e).getStreamError().getCondition().name());
            eventBus.fire(new Connector.ErrorHandler.ErrorEvent(sessionObject, condition, e));
        }
        eventBus.fire(new Connector.DisconnectedHandler.DisconnectedEvent(sessionObject));
    }

    /** Connects and logs in as the configured user; returns when logged in, or throws. */
    public void login() throws JaxmppException {
        ConnectionConfiguration cc = connectionConfiguration;
        tigase.jaxmpp.core.client.BareJID user = sessionObject.getUserBareJid();
        XMPPTCPConnection c = null;
        try {
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(user.getDomain())
                    .setHost(cc.server == null ? user.getDomain() : cc.server)
                    .setPort(cc.port)
                    .setUsernameAndPassword(user.getLocalpart(), cc.password)
                    .setSecurityMode(cc.disableTLS ? SecurityMode.disabled : SecurityMode.ifpossible)
                    .setSendPresence(false);
            if (cc.resource != null) {
                builder.setResource(cc.resource);
            }
            c = new XMPPTCPConnection(builder.build());
            Object timeout = sessionObject.getProperty("LOGIN_TIMEOUT_KEY");
            if (timeout instanceof Long) {
                c.setReplyTimeout((Long) timeout);
            }
            c.addSyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(org.jivesoftware.smack.packet.Stanza stanza) {
                    received(stanza);
                }
            }, new OrFilter(StanzaTypeFilter.MESSAGE, StanzaTypeFilter.PRESENCE));
            // Only iq results and errors reach received(). An incoming iq get or set never gets to
            // the modules here, and Smack answers it itself. Jaxmpp, by contrast, hands such
            // requests to its modules.
            c.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(org.jivesoftware.smack.packet.Stanza stanza) {
                    received(stanza);
                }
            }, new OrFilter(IQTypeFilter.RESULT, IQTypeFilter.ERROR));
            connection = c;
            c.connect();
            c.login();
            sessionObject.setProperty("BINDED_RESOURCE_JID", JID.jidInstance(c.getUser().toString()));
            c.addConnectionListener(new ConnectionListener() {
                @Override
                public void connectionClosed() {
                    closed(null);
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    closed(e);
                }
            });
        } catch (Exception e) {
            if (c != null) {
                c.disconnect();
            }
            throw new JaxmppException("login failed: " + e, e);
        }
    }

    public void disconnect(boolean snc) throws JaxmppException {
        XMPPTCPConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    public Context getContext() {
        return context;
    }

    public SessionObject getSessionObject() {
        return sessionObject;
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public XmppModulesManager getModulesManager() {
        return modulesManager;
    }

    public <T> T getModule(Class<T> type) {
        return modulesManager.getModule(type);
    }

    public void set(PresenceStore presenceStore) {
        PresenceModule.setPresenceStore(sessionObject, presenceStore);
    }
}
