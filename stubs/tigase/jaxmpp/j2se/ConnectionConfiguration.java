// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.SessionObject;

/** Where and as whom to log in. */
public class ConnectionConfiguration {
    private final SessionObject sessionObject;
    String server;
    int port = 5222;
    boolean useSASL = true;
    boolean disableTLS;
    String password;
    String resource;

    ConnectionConfiguration(SessionObject sessionObject) {
        this.sessionObject = sessionObject;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUseSASL(boolean useSASL) {
        this.useSASL = useSASL;
    }

    public void setDisableTLS(boolean disableTLS) {
        this.disableTLS = disableTLS;
    }

    public void setUserJID(String jid) {
        sessionObject.setUserProperty(SessionObject.USER_BARE_JID, BareJID.bareJIDInstance(jid));
    }

    public void setUserPassword(String password) {
        this.password = password;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
