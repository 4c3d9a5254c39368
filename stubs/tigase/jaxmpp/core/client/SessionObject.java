// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import java.util.HashMap;
import java.util.Map;

/** The session's properties; user properties are kept apart and looked up after the others. */
public class SessionObject {
    public static final String USER_BARE_JID = "userBareJid";

    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Map<String, Object> userProperties = new HashMap<String, Object>();

    public synchronized Object getProperty(String key) {
        return properties.containsKey(key) ? properties.get(key) : userProperties.get(key);
    }

    public synchronized SessionObject setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        return this;
    }

    public synchronized SessionObject setUserProperty(String key, Object value) {
        if (value == null) {
            userProperties.remove(key);
        } else {
            userProperties.put(key, value);
        }
        return this;
    }

    public BareJID getUserBareJid() {
        return (BareJID) getProperty(USER_BARE_JID);
    }
}
