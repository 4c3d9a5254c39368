// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: name, namespace (inherited from the parent when not set), attributes, text and
 * children.
 */
public class Element {
    private final String name;
    private String xmlns;
    private String value;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<Element> children = new ArrayList<Element>();
    private Element parent;

    /**
     * In jaxmpp Element is an interface that DefaultElement implements; this stub makes it one
     * class that callers construct directly.
     */
    public Element(String name) {
        this(name, null, null);
    }

    public Element(String name, String value, String xmlns) {
        this.name = name;
        this.value = value;
        this.xmlns = xmlns;
    }

    public String getName() {
        return name;
    }

    public String getXMLNS() {
        return xmlns != null ? xmlns : parent != null ? parent.getXMLNS() : null;
    }

    public void setXMLNS(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttribute(String attName) throws XMLException {
        return attributes.get(attName);
    }

    /** Sets an attribute; null removes it. */
    public void setAttribute(String attName, String attValue) {
        if (attValue == null) {
            attributes.remove(attName);
        } else {
            attributes.put(attName, attValue);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Element addChild(Element child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public List<Element> getChildren() {
        return children;
    }

    public List<Element> getChildren(String childName) {
        List<Element> result = new ArrayList<Element>();
        for (Element child : children) {
            if (child.name.equals(childName)) {
                result.add(child);
            }
        }
        return result;
    }

    public Element getFirstChild() throws XMLException {
        return children.isEmpty() ? null : children.get(0);
    }

    public Element getFirstChild(String childName) {
        for (Element child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** The first child of that name and namespace, or null. */
    public Element getChildrenNS(String childName, String childXmlns) {
        for (Element child : children) {
            if (child.name.equals(childName) && childXmlns.equals(child.getXMLNS())) {
                return child;
            }
        }
        return null;
    }

    public String getAsString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        if (xmlns != null && (parent == null || !xmlns.equals(parent.getXMLNS()))) {
            sb.append(" xmlns=\"").append(escape(xmlns)).append('"');
        }
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (value == null && children.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        for (Element child : children) {
            child.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
