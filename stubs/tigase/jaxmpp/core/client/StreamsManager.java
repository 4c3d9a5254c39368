// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.xmpp.DefaultXMPPStream;

/** Finds the stream stanzas are written to: the session's "DEFAULT_XMPP_STREAM_KEY". */
public class StreamsManager {
    public static final String DEFAULT_XMPP_STREAM_KEY = "DEFAULT_XMPP_STREAM_KEY";

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public DefaultXMPPStream getDefaultStream() {
        return (DefaultXMPPStream) context.getSessionObject().getProperty(DEFAULT_XMPP_STREAM_KEY);
    }
}
