/*
 * Fetches and publishes vCards through a VCardModule that the constructor registers on the given
 * client. The two fetch methods turn the module's asynchronous callback into a blocking call. The
 * caller holds the callback's monitor, sends the request and waits up to 3000 ms for
 * onVCardReceived, onError or onTimeout to notify it. isRoomMember reduces the fetched vCard to
 * yes or no, while publish sends an IQ and does not wait for a reply.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.VCardManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCard;
import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCardModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

public class JaxmppVCardManager implements VCardManager {

    private final static Logger log = LoggerFactory.getLogger(JaxmppVCardManager.class);

    private final VCardModule vCardModule;

    private Jaxmpp jaxmpp;

    JaxmppVCardManager(Jaxmpp jaxmpp) {
        this.jaxmpp = jaxmpp;
        // Each construction creates and registers its own module instance on the client.
        vCardModule = new VCardModule();
        jaxmpp.getModulesManager().register(vCardModule);
    }

    @Override
    public boolean isRoomMember(String jid) {
        final VCard[] result = new VCard[1];
        VCardModule.VCardAsyncCallback callback = new VCardModule.VCardAsyncCallback() {

            @Override
            public synchronized void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
                    throws JaxmppException {
                log.debug("get vcard for {} error", jid);
                notifyAll();
            }

            @Override
            public synchronized void onTimeout() throws JaxmppException {
                log.debug("get vcard for {} timeout", jid);
                notifyAll();
            }

            @Override
            protected synchronized void onVCardReceived(VCard vcard) {
                log.debug("{} vcard {}", jid, vcard);
                result[0] = vcard;
                notifyAll();
            }
        };
        // Holding the monitor before sending means a fast reply cannot notify before wait begins;
        // wait releases it so the synchronized callback methods can run.
        synchronized (callback) {
            try {
                vCardModule.retrieveVCard(JID.jidInstance(jid), callback);
                callback.wait(3000);
            } catch (InterruptedException e) {
                log.warn("thread interrupted", e);
            } catch (JaxmppException e) {
                log.warn("retrieveVCard in isRoomMember failed", e);
            }
        }
        if (result[0] != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void publish(VCard vcard) throws JaxmppException {
        // An IQ of type set carrying the vCard's element, written straight to the connection's
        // writer; no callback is attached, so a server error reply is not observed here.
        IQ iq = IQ.create();
        iq.setType(StanzaType.set);
        iq.addChild(vcard.makeElement());
        jaxmpp.getContext().getWriter().write(iq);
    }

    @Override
    public VCard retrieveVCard(String jid) throws JaxmppException {
        final VCard[] result = new VCard[1];
        VCardModule.VCardAsyncCallback callback = new VCardModule.VCardAsyncCallback() {

            @Override
            public synchronized void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
                    throws JaxmppException {
                log.debug("get vcard for {} error", jid);
                notifyAll();
            }

            @Override
            public synchronized void onTimeout() throws JaxmppException {
                log.debug("get vcard for {} timeout", jid);
                notifyAll();
            }

            @Override
            protected synchronized void onVCardReceived(VCard vcard) {
                log.debug("{} vcard {}", jid, vcard);
                result[0] = vcard;
                notifyAll();
            }
        };
        synchronized (callback) {
            vCardModule.retrieveVCard(JID.jidInstance(jid), callback);
            try {
                callback.wait(3000);
            } catch (InterruptedException e) {
                log.warn("thread interrupted", e);
            }
        }
        return result[0];
    }

}
