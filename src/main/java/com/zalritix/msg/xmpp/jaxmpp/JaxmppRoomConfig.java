/*
 * Submits a fixed configuration form for a library Room and acts as its own callback, so the
 * server's answer is only logged. configurate returns once the request is handed to the module;
 * success, error or timeout arrives later on one of the three callback methods.
 */
package com.zalritix.msg.xmpp.jaxmpp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.forms.JabberDataElement;
import tigase.jaxmpp.core.client.xmpp.forms.XDataType;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class JaxmppRoomConfig implements AsyncCallback {

    private static final Logger log = LoggerFactory.getLogger(JaxmppRoomConfig.class);

    private final MucModule mucModule;

    public JaxmppRoomConfig(MucModule mucModule) {
        this.mucModule = mucModule;
    }

    /**
     * Returns a fresh instance on every call; nothing is cached.
     */
    public static JaxmppRoomConfig getConfig(MucModule mucModule) {
        return new JaxmppRoomConfig(mucModule);
    }

    public void configurate(Room room) throws JaxmppException {
        // A submit-type data form with three fields: the room made public, anonymity set to
        // nonanonymous, and muc#maxhistoryfetch set to the text "0".
        JabberDataElement roomConfigurationForm = new JabberDataElement(XDataType.submit);
        roomConfigurationForm.addBooleanField("muc#roomconfig_publicroom", true);
        roomConfigurationForm.addListSingleField("muc#roomconfig_anonymity", "nonanonymous");
        roomConfigurationForm.addTextSingleField("muc#maxhistoryfetch", "0");

        mucModule.setRoomConfiguration(room, roomConfigurationForm, this);
    }

    @Override
    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
        log.warn("room config error, code: {}", error.getErrorCode());
    }

    @Override
    public void onSuccess(Stanza responseStanza) throws JaxmppException {
        log.info("room config success");
    }

    @Override
    public void onTimeout() throws JaxmppException {
        log.warn("room config timeout");
    }

}
