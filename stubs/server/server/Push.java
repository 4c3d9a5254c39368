// Stand-in part of the backend: delivers each message that /message/send stores to its recipient over
// XMPP, as the app receives a pushed message: one chat stanza per recipient with subject (title), body
// (content) and the app's <msg xmlns="urn:zalritix:msg" type uid nickname> element carrying the stored
// id as <ext name="msgId">. It logs in as the data file's "system" account (jid, xmppCode) on
// 127.0.0.1:5222 on the first send; with no XMPP server there, nothing is pushed.
package server;

import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import static server.Backend.s;

final class Push {
	private final JsonObject account;
	private XMPPTCPConnection xmpp;

	Push(JsonObject account) { this.account = account; }

	/** Pushes the stored message m (from, type, title, content, msgId) to jid; skipped when XMPP is not reachable. */
	synchronized void send(String jid, JsonObject m) {
		if (account == null || jid.isEmpty()) return;
		try {
			if (xmpp == null || !xmpp.isAuthenticated()) {
				String user = s(account, "jid");
				xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
						.setUsernameAndPassword(user.substring(0, user.indexOf('@')), s(account, "xmppCode"))
						.setXmppDomain(user.substring(user.indexOf('@') + 1)).setHost("127.0.0.1").setPort(5222)
						.setResource("push").setSecurityMode(SecurityMode.disabled).setSendPresence(false).build());
				xmpp.connect().login();
			}
			JsonObject from = m.has("from") && m.get("from").isJsonObject() ? m.getAsJsonObject("from") : null;
			StandardExtensionElement.Builder msg = StandardExtensionElement.builder("msg", "urn:zalritix:msg");
			for (String[] a : new String[][] {{"type", s(m, "type")}, {"uid", s(from, "uid")}, {"nickname", s(from, "nickname")}})
				if (!a[1].isEmpty()) msg.addAttribute(a[0], a[1]);
			msg.addElement(StandardExtensionElement.builder("ext", "urn:zalritix:msg").addAttribute("name", "msgId").setText(s(m, "msgId")).build());
			MessageBuilder stanza = xmpp.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(jid)).ofType(Message.Type.chat);
			if (!s(m, "title").isEmpty()) stanza.setSubject(s(m, "title"));
			if (!s(m, "content").isEmpty()) stanza.setBody(s(m, "content"));
			xmpp.sendStanza(stanza.addExtension(msg.build()).build());
		} catch (Exception e) {
			if (xmpp != null) xmpp.disconnect();
			xmpp = null; // no XMPP server (or it went away): not pushed, tried again on the next send
		}
	}
}
