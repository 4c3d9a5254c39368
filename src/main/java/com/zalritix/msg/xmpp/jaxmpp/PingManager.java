/*
 * Sends an XMPP ping to the domain of the logged-in user's JID every 175 seconds from a background
 * timer; pongs, errors and timeouts are only logged.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.PingModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.Jaxmpp;

public class PingManager extends TimerTask {
    private static final Logger log = LoggerFactory.getLogger(PingManager.class);
    /**
     * Milliseconds, so 175000 is 175 seconds, used both as the first delay and as the period.
     */
    private static final int DELAY = 175000;

    private Jaxmpp jaxmpp;
    private final Timer timer;
    private final PingModule pingModule;
    /**
     * One callback instance serves every ping; it only logs, so a failed ping does not stop later
     * runs.
     */
    private PingModule.PingAsyncCallback callback = new PingModule.PingAsyncCallback() {
        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
            log.debug("ping error");
            System.out.println("PingManager.onError");
        }

        @Override
        protected void onPong(long executionTime) {
            log.debug("on pong");
        }

        @Override
        public void onTimeout() throws JaxmppException {
            log.debug("ping timeout");
            System.out.println("PingManager.onTimeout");
        }

    };

    public PingManager(Jaxmpp jaxmpp) {
        this.jaxmpp = jaxmpp;
        pingModule = new PingModule();
        jaxmpp.getModulesManager().register(pingModule);
        jaxmpp.getSessionObject().setProperty("CONNECTOR#EXTERNAL_KEEPALIVE_KEY", true);
        // A daemon timer, so it does not keep the JVM alive; the task schedules itself here, and
        // each PingManager gets its own timer thread.
        timer = new Timer("ping timer", true);
        timer.schedule(this, DELAY, DELAY);
    }

    @Override
    public void run() {
        SessionObject sessionObject = jaxmpp.getSessionObject();
        // The domain is read again on each run from the session's current bare JID.
        String domainJid = sessionObject.getUserBareJid().getDomain();
        try {
            pingModule.ping(JID.jidInstance(domainJid), callback);
        } catch (JaxmppException e) {
            log.warn("ping exception", e);
        }
    }

}
