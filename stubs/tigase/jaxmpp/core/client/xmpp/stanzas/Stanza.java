// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/** A message, presence or iq element. */
public abstract class Stanza extends Element {
    public static final String CLIENT_XMLNS = "jabber:client";
    private static final String STANZAS_XMLNS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    protected Stanza(String name) {
        super(name, null, CLIENT_XMLNS);
    }

    /** Makes the stanza of an element's name, taking over its attributes, text and children. */
    public static Stanza create(Element element) throws XMLException {
        Stanza stanza;
        if ("message".equals(element.getName())) {
            stanza = new Message();
        } else if ("presence".equals(element.getName())) {
            stanza = new Presence();
        } else if ("iq".equals(element.getName())) {
            stanza = new IQ();
        } else {
            throw new XMLException("not a stanza: " + element.getName());
        }
        stanza.getAttributes().putAll(element.getAttributes());
        stanza.setValue(element.getValue());
        for (Element child : element.getChildren()) {
            if (child.getXMLNS() != null && child.getXMLNS().equals(element.getXMLNS())) {
                child.setXMLNS(null);
            }
            stanza.addChild(child);
        }
        return stanza;
    }

    private JID jid(String attName) throws XMLException {
        String value = getAttribute(attName);
        return value == null ? null : JID.jidInstance(value);
    }

    public JID getFrom() throws XMLException {
        return jid("from");
    }

    public void setFrom(JID jid) {
        setAttribute("from", jid == null ? null : jid.toString());
    }

    public JID getTo() throws XMLException {
        return jid("to");
    }

    public void setTo(JID jid) {
        setAttribute("to", jid == null ? null : jid.toString());
    }

    public String getId() throws XMLException {
        return getAttribute("id");
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    /** The type, or null when absent or unknown (an available presence). */
    public StanzaType getType() throws XMLException {
        String type = getAttribute("type");
        try {
            return type == null ? null : StanzaType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setType(StanzaType type) {
        setAttribute("type", type == null ? null : type.name());
    }

    /** The condition of the error child, or null. */
    public XMPPException.ErrorCondition getErrorCondition() {
        Element error = getFirstChild("error");
        if (error != null) {
            for (Element condition : error.getChildren()) {
                if (STANZAS_XMLNS.equals(condition.getXMLNS())) {
                    return XMPPException.ErrorCondition.byElementName(condition.getName());
                }
            }
        }
        return null;
    }

    protected String getChildValue(String childName) {
        Element child = getFirstChild(childName);
        return child == null ? null : child.getValue();
    }

    protected void setChildValue(String childName, String value) {
        Element child = getFirstChild(childName);
        if (child == null && value != null) {
            addChild(new Element(childName, value, null));
        } else if (child != null && value != null) {
            child.setValue(value);
        } else if (child != null) {
            getChildren().remove(child);
        }
    }
}
