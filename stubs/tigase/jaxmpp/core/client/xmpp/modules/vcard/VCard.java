// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.vcard;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/** A vCard (XEP-0054), of the fields used: nickname and photo (TYPE and BINVAL). */
public class VCard {
    public static final String XMLNS = "vcard-temp";

    private String nickName;
    private String photoType;
    private String photoVal;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public String getPhotoVal() {
        return photoVal;
    }

    public void setPhotoVal(String photoVal) {
        this.photoVal = photoVal;
    }

    private static void add(Element parent, String name, String value) {
        if (value != null) {
            parent.addChild(new Element(name, value, null));
        }
    }

    private static String value(Element parent, String name) {
        Element child = parent == null ? null : parent.getFirstChild(name);
        return child == null ? null : child.getValue();
    }

    public Element makeElement() throws XMLException {
        Element vcard = new Element("vCard", null, XMLNS);
        add(vcard, "NICKNAME", nickName);
        if (photoType != null || photoVal != null) {
            Element photo = vcard.addChild(new Element("PHOTO"));
            add(photo, "TYPE", photoType);
            add(photo, "BINVAL", photoVal);
        }
        return vcard;
    }

    /**
     * Only NICKNAME and PHOTO survive loadData and makeElement, so round-tripping a card through
     * this stub drops every other field jaxmpp's VCard would keep.
     */
    public void loadData(Element vcard) {
        nickName = value(vcard, "NICKNAME");
        photoType = value(vcard.getFirstChild("PHOTO"), "TYPE");
        photoVal = value(vcard.getFirstChild("PHOTO"), "BINVAL");
    }
}
