package com.zalritix.msg.xmpp;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCard;

/**
 * 用户资料（vCard）管理。
 */
public interface VCardManager {
    boolean isRoomMember(String jid);

    void publish(VCard vcard) throws JaxmppException;

    VCard retrieveVCard(String jid) throws JaxmppException;
}
