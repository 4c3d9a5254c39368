// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.XMLException;

/** A message stanza. */
public class Message extends Stanza {
    public Message() {
        super("message");
    }

    public static Message create() {
        return new Message();
    }

    public String getBody() throws XMLException {
        return getChildValue("body");
    }

    public void setBody(String body) {
        setChildValue("body", body);
    }

    public String getSubject() throws XMLException {
        return getChildValue("subject");
    }

    public void setSubject(String subject) {
        setChildValue("subject", subject);
    }

    public String getThread() throws XMLException {
        return getChildValue("thread");
    }

    public void setThread(String thread) {
        setChildValue("thread", thread);
    }
}
