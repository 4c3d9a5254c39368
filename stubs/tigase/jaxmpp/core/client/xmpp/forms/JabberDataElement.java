// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.forms;

import tigase.jaxmpp.core.client.xml.Element;

/** A data form (XEP-0004): an x element of jabber:x:data with fields. */
public class JabberDataElement extends Element {
    public static final String XMLNS = "jabber:x:data";

    public JabberDataElement(XDataType type) {
        super("x", null, XMLNS);
        setAttribute("type", type.name());
    }

    public Element addField(String var, String type, String value) {
        Element field = addChild(new Element("field"));
        field.setAttribute("var", var);
        field.setAttribute("type", type);
        field.addChild(new Element("value", value, null));
        return field;
    }

    public Element addBooleanField(String var, boolean value) {
        return addField(var, "boolean", value ? "1" : "0");
    }

    public Element addListSingleField(String var, String value) {
        return addField(var, "list-single", value);
    }

    public Element addTextSingleField(String var, String value) {
        return addField(var, "text-single", value);
    }

    public Element addHiddenField(String var, String value) {
        return addField(var, "hidden", value);
    }
}
