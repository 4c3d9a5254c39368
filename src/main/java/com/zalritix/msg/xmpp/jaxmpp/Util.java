package com.zalritix.msg.xmpp.jaxmpp;

import com.zalritix.msg.xmpp.ComNode;
import com.zalritix.msg.xmpp.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * 消息与XMPP报文之间的转换。
 * <p>
 * 一条消息对每个接收者是一个chat类型的报文，规则为：
 * <pre>
 * &lt;message to="接收者jid" type="chat"&gt;
 *   &lt;subject&gt;主题&lt;/subject&gt;
 *   &lt;body&gt;内容（JSON或文本，原样）&lt;/body&gt;
 *   &lt;msg xmlns="urn:zalritix:msg" type="类型" uid="发送者uid" nickname="发送者昵称"&gt;
 *     &lt;ext name="扩展名"&gt;扩展值&lt;/ext&gt;
 *   &lt;/msg&gt;
 * &lt;/message&gt;
 * </pre>
 * 空值不写出。收到时，发送者jid取报文from的bare JID，接收者为报文的to；没有msg元素的报文类型为0，
 * 扩展值均为字符串。
 */
public class Util {
    public static final String XMLNS = "urn:zalritix:msg";

    private static Element msgElement(int type, ComNode from, Map<String, ?> extensions) {
        Element msg = new Element("msg", null, XMLNS);
        if (type != 0) {
            msg.setAttribute("type", String.valueOf(type));
        }
        if (from != null) {
            msg.setAttribute("uid", from.getUid());
            msg.setAttribute("nickname", from.getNickname());
        }
        if (extensions != null) {
            for (Map.Entry<String, ?> ext : extensions.entrySet()) {
                if (ext.getValue() != null) {
                    Element e = msg.addChild(new Element("ext", String.valueOf(ext.getValue()), null));
                    e.setAttribute("name", ext.getKey());
                }
            }
        }
        return msg;
    }

    /**
     * 每个有jid的接收者一个报文。
     */
    public static tigase.jaxmpp.core.client.xmpp.stanzas.Message[] convertToStanza(Message message)
            throws JaxmppException {
        List<tigase.jaxmpp.core.client.xmpp.stanzas.Message> stanzas =
                new ArrayList<tigase.jaxmpp.core.client.xmpp.stanzas.Message>();
        if (message.getTo() != null) {
            for (ComNode to : message.getTo()) {
                if (to == null || to.getJid() == null) {
                    continue;
                }
                tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza =
                        tigase.jaxmpp.core.client.xmpp.stanzas.Message.create();
                stanza.setTo(JID.jidInstance(to.getJid()));
                stanza.setType(StanzaType.chat);
                stanza.setSubject(message.getSubject());
                stanza.setBody(message.getBody());
                stanza.addChild(msgElement(message.getType(), message.getFrom(), message.getExtensions()));
                stanzas.add(stanza);
            }
        }
        return stanzas.toArray(new tigase.jaxmpp.core.client.xmpp.stanzas.Message[stanzas.size()]);
    }

    public static Message convertToMessage(tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza)
            throws XMLException {
        Message message = new Message();
        ComNode from = new ComNode();
        JID fromJid = stanza.getFrom();
        from.setJid(fromJid == null ? null : fromJid.getBareJid().toString());
        message.setFrom(from);
        JID toJid = stanza.getTo();
        if (toJid != null) {
            ComNode to = new ComNode();
            to.setJid(toJid.getBareJid().toString());
            message.setTo(new ComNode[] {to});
        }
        message.setSubject(stanza.getSubject());
        message.setBody(stanza.getBody());
        Element msg = stanza.getChildrenNS("msg", XMLNS);
        if (msg != null) {
            String type = msg.getAttribute("type");
            try {
                message.setType(type == null ? 0 : Integer.parseInt(type.trim()));
            } catch (NumberFormatException e) {
                throw new XMLException("bad message type: " + type);
            }
            from.setUid(msg.getAttribute("uid"));
            from.setNickname(msg.getAttribute("nickname"));
            for (Element ext : msg.getChildren("ext")) {
                message.getExtensions().put(ext.getAttribute("name"), ext.getValue() == null ? "" : ext.getValue());
            }
        }
        return message;
    }

    /**
     * 文本消息：内容为text，线程为threadId，vars为扩展。
     */
    public static tigase.jaxmpp.core.client.xmpp.stanzas.Message convertToMessage(String to, String text,
            String threadId, Map<String, String> vars) throws JaxmppException {
        tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza =
                tigase.jaxmpp.core.client.xmpp.stanzas.Message.create();
        stanza.setTo(JID.jidInstance(to));
        stanza.setType(StanzaType.chat);
        stanza.setBody(text);
        stanza.setThread(threadId);
        if (vars != null && !vars.isEmpty()) {
            stanza.addChild(msgElement(0, null, vars));
        }
        return stanza;
    }

    public static BareJID toRoomJid(String roomName, String mucService) {
        return BareJID.bareJIDInstance(roomName, mucService);
    }
}
